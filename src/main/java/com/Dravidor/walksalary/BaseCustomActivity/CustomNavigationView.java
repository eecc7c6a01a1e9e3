/*
 * Builds a navigation bar entirely in code: a full-height left container holding a "返回" back
 * label, a title centred in the bar, a right container that holds one view supplied by the caller,
 * and a 1 dp grey line along the bottom. The back label carries the id R.id.navigation_leftBack,
 * so one listener set through SetBackTextClickListener can tell it apart from other views.
 * SetTitle and SetRightView change the bar after construction. They rely on fields that initView
 * fills from the constructor.
 */
package com.Dravidor.walksalary.BaseCustomActivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;

/**
 * 自定的navigationView，有黑色标题文字、右上角一个view可自定义（均居中）
 */
public class CustomNavigationView extends RelativeLayout {

    private TextView backText;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView titleText;

    public CustomNavigationView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Only the back label gets this listener. Callers recognise the click by the label's id,
     * navigation_leftBack.
     */
    public void SetBackTextClickListener(OnClickListener onClickListener) {
        backText.setOnClickListener(onClickListener);
    }

    private void initView(Context context) {
        LayoutParams rel = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //左边的布局，放返回按键
        leftLayout = new RelativeLayout(context);
        backText = new TextView(context);
        backText.setId(R.id.navigation_leftBack);
        backText.setText("返回");
        backText.setTextSize(16);
        backText.setTextColor(getResources().getColor(R.color.TextColor333333));
        LayoutParams leftparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftparams.setMargins(Util.dp2px(15, context), 0, 0, 0);
        leftparams.addRule(CENTER_VERTICAL);
        leftLayout.addView(backText, leftparams);

        // rel gives leftLayout the bar's full height, so the back label inside it can centre
        // vertically.
        this.addView(leftLayout, rel);

        //放标题
        LayoutParams titleparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleparams.addRule(CENTER_IN_PARENT);
        titleText = new TextView(context);
        titleText.setTextColor(getResources().getColor(R.color.TextColor333333));
        titleText.setTextSize(16);
        // The title is centred in the whole bar and has no rule tying it to the side containers,
        // so it stays centred whatever they hold.
        this.addView(titleText, titleparams);

        rightLayout = new RelativeLayout(context);
        LayoutParams rparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rparams.setMargins(0, 0, Util.dp2px(15, context), 0);
        rparams.addRule(CENTER_VERTICAL);
        rparams.addRule(ALIGN_PARENT_RIGHT);
        this.addView(rightLayout, rparams);

        // The line is added last, so it stays the bar's last child. setDividerVisibility in
        // CustomBaseActivity finds the line by that position.
        View view = new View(context);
        LayoutParams lineparams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(1, context));
        lineparams.addRule(ALIGN_PARENT_BOTTOM);      // 底部对齐在父元素的底部
        view.setBackgroundColor(getResources().getColor(R.color.line_color)); //灰色分隔线
        this.addView(view, lineparams);

    }

    /**
     * This replaces whatever the right slot held before. The params are applied inside
     * rightLayout, not the bar.
     */
    public void SetRightView(View view, LayoutParams params) {
        rightLayout.removeAllViews();
        rightLayout.addView(view, params);
    }

    /**
     * A null or empty string is ignored, so it keeps the previous title instead of clearing it.
     */
    public void SetTitle(String str) {
        if (str == null || str.length() == 0)
            return;
        titleText.setText(str);
    }
}
