/*
 * A plain record for one achievement cell, with helpers that format it for display. getGoldText
 * shows the reward amount for states 0 and 1 and the finish date otherwise. getPercent and
 * getProgress turn value/standard into a percent string and a bar width. Both clamp value to
 * standard by writing the field itself.
 */
package com.Dravidor.walksalary.Achievement;

import android.content.Context;

import com.Dravidor.walksalary.CommonUtil.Util;

public class Achievement {

    //成就分区标题
    public String classify;
    //成就组在列表中的下标
    public int groupIndex;
    //组中的项
    public int itemIndex;

    public int id;
    //成就标题
    public String name;
    //成就具有描述
    public String description;
    //成就点击金额
    public int coin;
    //成就状态 0 未获得 1可领取 2已领取
    public int status;
    //成就图标
    public int iconResId;
    //总完成数
    public int standard;
    //已完成数
    public int value;

    //成就完成的时间（秒）
    public int doneTime;


    public String getGoldText()
    {
        if(status == 0 || status == 1)
            return String.format("+%d 金币",coin);
        else
            return Util.getDateY_M_D(doneTime * 1000L);
    }


    public String getPercent()
    {
        if(standard <= 0 )
            return "0%";
        if(value > standard)
            value = standard;

        float per = (value*1.0f)/standard;
        // The cast truncates, e.g. 2 of 3 gives 0.666, so the text is 66%.
        return String.format("%d%%",(int)(per*100));
    }


    public int getProgress(Context context)
    {
        if(standard <= 0 )
            return 0;
        if(value > standard)
            value = standard;

        float per = (value*1.0f)/standard;
        int progress = (int)(per *  Util.dp2px(69,context));

        // A nonzero bar shorter than 14dp is raised to 14dp so it stays visible, e.g. 1 of 10
        // gives 6.9dp and then becomes 14dp; zero stays zero.
        if(progress < Util.dp2px(14,context) && progress != 0)
            progress = Util.dp2px(14,context);

        return progress;
    }

}
