package com.Dravidor.walksalary.BaseCustomActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;

/**
 * 继承自Activity的容器类，顶部包含一个CustomNavigationView
 * 调用setTitle设置标题
 * 调用customNavigationView的SetRightView设置右侧控件
 */

public class CustomBaseActivity extends Activity implements View.OnClickListener {


    private LinearLayout linearLayout;
    public CustomNavigationView customNavigationView;
    /**
     * The same bar as customNavigationView.
     */
    public TitleBar titleBar;
    /**
     * A strip above the bar. It has no height until the bar is made immersive.
     */
    public View statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout = new LinearLayout(this);
        // The bar on top, the content added by LinearLayoutAddContentView below it.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.bg_white));
        setContentView(linearLayout, linearLayoutParams);
        statusBarView = new View(this);
        linearLayout.addView(statusBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        customNavigationView = titleBar = new TitleBar();
        // The bar is a fixed 50 dp high, converted to pixels for this screen.
        RelativeLayout.LayoutParams re = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(50,this));
        linearLayout.addView(customNavigationView, re);
        // Back taps land in onClick below, which finishes this activity.
        customNavigationView.SetBackTextClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back text carries this id, so any other view routed here is ignored.
        if (id == R.id.navigation_leftBack) {
            finish();
        }
    }

    /**
     * This overloads Activity.setTitle(CharSequence). Only String arguments reach the navigation
     * bar.
     */
    public void setTitle(String str) {
        customNavigationView.SetTitle(str);
    }

    public void setTopTitle(String str) {
        setTitle(str);
    }

    public void setTitleText(String str) {
        setTitle(str);
    }

    /**
     * Adds the screen's content under the navigation bar, filling the rest of the screen.
     */
    public void LinearLayoutAddContentView(View view) {
        linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Shows or hides the navigation bar (View.VISIBLE, View.GONE...).
     */
    public void setHeaderVisibility(int visibility) {
        customNavigationView.setVisibility(visibility);
    }

    /**
     * Shows or hides the 1 dp line under the bar, which CustomNavigationView adds as its last child.
     */
    public void setDividerVisibility(int visibility) {
        customNavigationView.getChildAt(customNavigationView.getChildCount() - 1).setVisibility(visibility);
    }

    /**
     * Subclasses fill their views from their data here.
     */
    public void refreshViews() {
    }

    public class TitleBar extends CustomNavigationView {
        TitleBar() {
            super(CustomBaseActivity.this);
        }

        /**
         * Immersive: the window draws under the status bar and statusBarView takes its height, so
         * its colour shows there.
         */
        public void setImmersive(boolean immersive) {
            int height = 0;
            if (immersive) {
                CustomBaseActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                height = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
            } else {
                CustomBaseActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            statusBarView.getLayoutParams().height = height;
            statusBarView.requestLayout();
        }
    }

}
