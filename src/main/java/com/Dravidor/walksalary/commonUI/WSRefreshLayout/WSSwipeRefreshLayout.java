package com.Dravidor.walksalary.commonUI.WSRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The offer wall's pull-to-refresh layout: androidx SwipeRefreshLayout around its WebView.
 */
public class WSSwipeRefreshLayout extends SwipeRefreshLayout {

    public WSSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WSSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
