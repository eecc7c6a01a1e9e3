/*
 * Builds one content-feed row in code, without a layout file: a vertical LinearLayout padded 12dp
 * on every side, with a dark 16sp title above a grey 12sp source line. bindData fills both texts
 * from one IBasicCPUData item through the given AQuery.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.BDAdvs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.androidquery.AQuery;
import com.baidu.mobads.nativecpu.IBasicCPUData;

/**
 * One row of the content feed: the item's title and, under it, its source.
 */
public class NativeCPUView extends LinearLayout {
    private TextView titleView;
    private TextView authorView;

    public NativeCPUView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = CommonUtils.dp2px(12, context);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView);
        authorView = new TextView(context);
        authorView.setTextColor(Color.parseColor("#999999"));
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(authorView);
    }

    /**
     * Only the two texts are set here; colours and sizes stay as the constructor left them, so
     * reusing a row for a new item needs just this call.
     */
    public void bindData(IBasicCPUData data, AQuery aq) {
        aq.id(titleView).text(data.getTitle());
        aq.id(authorView).text(data.getAuthor());
    }
}
