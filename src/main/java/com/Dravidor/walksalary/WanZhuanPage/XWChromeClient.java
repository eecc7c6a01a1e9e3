package com.Dravidor.walksalary.WanZhuanPage;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * The offer wall's WebChromeClient: a script error on the page is reported to the error listener.
 */
public class XWChromeClient extends WebChromeClient {

    public interface ErrorListener {
        void onError();
    }

    private ErrorListener errorListener;

    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (errorListener != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            errorListener.onError();
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
