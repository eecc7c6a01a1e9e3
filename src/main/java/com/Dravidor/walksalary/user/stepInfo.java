package com.Dravidor.walksalary.user;

/**
 * Plain holder for a walking record; numbers start at zero and strings at null.
 */
public class stepInfo {
    public String date = null;				// 日期
    public int steps = 0;				    // 步数
    public double walkdistance = 0.0;		//走路距离
    public int walktime = 0;			    //走路时间
    public double calorie = 0.00;			//卡路里
    public String lastupdatetime = null;	//上次更新时间
}
