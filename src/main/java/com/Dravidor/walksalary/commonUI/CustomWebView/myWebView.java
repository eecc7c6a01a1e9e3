package com.Dravidor.walksalary.commonUI.CustomWebView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebView: JavaScript on (the pages call the "zxObj" bridge and answer through
 * entry(...)), links open in place, and page start, load progress and scrolling go to the
 * listener when one is set.
 */
public class myWebView extends WebView {
    private Activity mActivity;
    private WebViewListener mListener;

    public myWebView(Context context) {
        super(context);
        init();
    }

    public myWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mListener != null) {
                    mListener.onPageStarted(view, url, favicon);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mListener != null) {
                    mListener.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    public void setBaseActivity(Activity activity) {
        mActivity = activity;
    }

    public void setWebViewInterface(WebViewListener listener) {
        mListener = listener;
    }

    //返回上一页
    public void goBackPage() {
        if (canGoBack()) {
            goBack();
        }
    }

    /**
     * Lets go of the screen and its listener, so a kept WebView holds no finished activity.
     */
    public void release() {
        stopLoading();
        mListener = null;
        mActivity = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface WebViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onProgressChanged(WebView view, int newProgress);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void updateTaskText();
    }
}
