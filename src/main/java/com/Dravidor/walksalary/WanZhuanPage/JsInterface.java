package com.Dravidor.walksalary.WanZhuanPage;

import android.content.Context;
import android.webkit.WebView;

/**
 * The object the offer wall's pages reach as "android". It holds the page's WebView and context
 * until the fragment is destroyed.
 */
public class JsInterface {

    private WebView webView;
    private Context context;

    public JsInterface(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    public void onDestroy() {
        webView = null;
        context = null;
    }
}
