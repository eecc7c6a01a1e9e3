package com.Dravidor.walksalary.takeMoney;

import com.Dravidor.walksalary.CommonUtil.Util;

public class TakeCashRecordData
{
    public String id;
    public String user_id;
    public String coin;
    /**
     * "-1" matches no case, so getStatus shows 未知 until the server sets a status.
     */
    public String status = "-1";
    public String create_time;
    public String update_time;

    public TakeCashRecordData()
    {
        this.coin = "0";
        this.create_time = String.valueOf(System.currentTimeMillis());
        this.update_time = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Shows whichever of the two times is later. Both must be numeric strings; a number from the
     * server arrives as a Double's text ("1.7E12"), so they are read as doubles.
     */
    public String getTime()
    {
        long createTime = (long) Double.parseDouble(create_time);
        long updateTime = (long) Double.parseDouble(update_time);
        if(updateTime > createTime)
        {
            return Util.getDateYMDHMS(updateTime);
        }
        else
        {
            return Util.getDateYMDHMS(createTime);
        }
    }

    public String getStatus()
    {
        // A number from the server arrives as a Double's text ("0.0"). Values outside 0–5 fall
        // through to 未知.
        int statusInt = (int) Double.parseDouble(status);
        String statusString = "未知";

        switch (statusInt)
        {
            case 0:
                statusString = "已提交申请";
                break;
            case 1:
                statusString = "已审核";
                break;
            case 2:
                statusString = "已付款";
                break;
            case 3:
                statusString = "已到账";
                break;
            case 4:
                statusString = "已退回";
                break;
            case 5:
                statusString = "已失败";
                break;
        }
        return statusString;
    }

}
