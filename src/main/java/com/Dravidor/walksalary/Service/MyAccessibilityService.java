/*
 * Accessibility service that, for each event, reads the class name, event type and package name
 * into a single text line. A null or empty class name or package name becomes an empty string. The
 * remaining callbacks either pass to the superclass or do nothing.
 */
package com.Dravidor.walksalary.Service;

import android.accessibilityservice.AccessibilityService;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class MyAccessibilityService extends AccessibilityService {
    /**
     * Callback for {@link AccessibilityEvent}s.
     *
     * @param event An event.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String log = "";
        int currentEventType = event.getEventType();
        String className = "";
        if (event.getClassName() != null && event.getClassName().length() > 0) {
            className = event.getClassName().toString();
        }

        // The type is written in lowercase hexadecimal, so for example type 32 becomes "20".
        String eventType = String.format("%x", currentEventType);
        String packageName = "";
        if (event.getPackageName() != null && event.getPackageName().length() > 0) {
            packageName = event.getPackageName().toString();
        }
        log = "classname:" + className + "  type:" + eventType + "  pageageName:" + packageName;
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {

        return super.onKeyEvent(event);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

    }
}
