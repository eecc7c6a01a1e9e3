// Stand-in for com.tencent.smtt.sdk.ValueCallback (Tencent X5/TBS web SDK), written from the
// project's callers. It extends the platform type so it can be passed to android.webkit.WebView.
package com.tencent.smtt.sdk;

/** Receives one value, e.g. the result of evaluateJavascript. */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {

    @Override
    void onReceiveValue(T value);
}
