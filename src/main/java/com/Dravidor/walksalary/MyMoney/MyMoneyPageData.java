/*
 * Holds one row of the money list. Type picks header or record, operate decides the sign and color
 * of the gold amount, and date feeds the time label.
 */
package com.Dravidor.walksalary.MyMoney;

import com.Dravidor.walksalary.CommonUtil.Util;

public class MyMoneyPageData {
    public int type; // 一级列表或二级列表
    public long date;
    public String operateStr;// 操作类型文本
    public int operate; // 操作类型
    public String title;
    public int gold;

    // 显示的金币数文本
    public String getGoldStr() {
        // Only operate 0 and 3 get a plus sign, and any other value gets minus, e.g. operate 1 with
        // gold 5 gives "-5".
        if(operate == 0 || operate == 3) {
            return "+" + gold;
        } else {
            return "-" + gold;
        }
    }

    // 显示的金币数的字体颜色
    public String getGoldTextColor() {
        if(operate == 0 || operate == 3) {
            return "#f14422";
        } else {
            return "#4CAF50";
        }
    }

    // 显示的时间文字
    public String getTimeStr() {
        String timeStr = "";
        // Headers show the today label when their date string matches the current one, else the
        // date; records show the time of day.
        if (type == 0) {
            String Y_M_D = Util.getDateY_M_D(date);
            String now = Util.getDateY_M_D(System.currentTimeMillis());
            if (Y_M_D.equals(now)) {
                timeStr = "今日";
            } else {
                timeStr = Y_M_D;
            }
        } else {
            timeStr = Util.getTimeHH_mm_ss(date);
        }
        return timeStr;
    }
}
