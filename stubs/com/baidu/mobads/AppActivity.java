// Plain stand-in for the Baidu mobads SDK: the SDK's landing-page activity. The stand-in opens no
// landing page; it only keeps the chosen action-bar colour theme.
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {
    private static ActionBarColorTheme actionBarColorTheme = ActionBarColorTheme.ACTION_BAR_GREEN_THEME;

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        actionBarColorTheme = theme;
    }

    public enum ActionBarColorTheme {
        ACTION_BAR_GREEN_THEME
    }
}
