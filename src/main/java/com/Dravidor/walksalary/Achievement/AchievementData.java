/*
 * A plain record for one achievement cell, with helpers that format it for display. getGoldText
 * shows the reward amount for states 0 and 1 and the finish date otherwise. getPercent and
 * getProgress turn finishCount/totalCount into a percent string and a bar width. Both clamp
 * finishCount to totalCount by writing the field itself.
 */
package com.Dravidor.walksalary.Achievement;

import android.content.Context;

import com.Dravidor.walksalary.CommonUtil.Util;

public class AchievementData {

    //类型
    public int type;
    //成就分区标题
    public String sectionTitle;
    //成就项
    public int listpos;
    //分区中的项
    public int gridpos;

    public int achievementID;
    //成就标题
    public String title;
    //成就具有描述
    public String des;
    //成就点击金额
    public int gold;
    //成就状态 0 进度条 1可领取 2不可领取
    public int state;
    //成就图标
    public int icon;
    //总完成数
    public int totalCount;
    //已完成数
    public int finishCount;

    //成就完成的时间
    public long finishTime;


    public String getGoldText()
    {
        if(state == 0 || state == 1)
            return String.format("+%d 金币",gold);
        else
            return Util.getDateY_M_D(finishTime * 1000);
    }


    public String getPercent()
    {
        if(totalCount <= 0 )
            return "0%";
        if(finishCount > totalCount)
            finishCount = totalCount;

        float per = (finishCount*1.0f)/totalCount;
        // The cast truncates, e.g. 2 of 3 gives 0.666, so the text is 66%.
        String temp =String.format("%d%%",(int)(per*100));
        return temp;
    }


    public int getProgress(Context context)
    {
        if(totalCount <= 0 )
            return 0;
        if(finishCount > totalCount)
            finishCount = totalCount;

        float per = (finishCount*1.0f)/totalCount;
        int progress = (int)(per *  Util.dp2px(69,context));

        // A nonzero bar shorter than 14dp is raised to 14dp so it stays visible, e.g. 1 of 10
        // gives 6.9dp and then becomes 14dp; zero stays zero.
        if(progress < Util.dp2px(14,context) && progress != 0)
            progress = Util.dp2px(14,context);

        return progress;
    }

}
