package com.Dravidor.walksalary.WanZhuanPage;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The offer wall's WebViewClient: a page that fails to load is reported to the error listener.
 */
public class XWWebViewClient extends WebViewClient {

    public interface ErrorListener {
        void onError();
    }

    private ErrorListener errorListener;

    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (errorListener != null) {
            errorListener.onError();
        }
    }
}
