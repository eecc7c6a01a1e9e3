package com.Dravidor.walksalary.BaseCustomActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.bg_white));
        setContentView(linearLayout, linearLayoutParams);
        customNavigationView = new CustomNavigationView(this);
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

}
