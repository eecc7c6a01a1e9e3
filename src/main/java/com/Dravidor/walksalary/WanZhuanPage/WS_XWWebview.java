package com.Dravidor.walksalary.WanZhuanPage;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The offer wall's WebView: tells a listener its vertical scroll position, so the pull-to-refresh
 * around it works only at the top of the page.
 */
public class WS_XWWebview extends WebView {

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    private ScrollListener scrollListener;

    public WS_XWWebview(Context context) {
        super(context);
    }

    public WS_XWWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }
}
