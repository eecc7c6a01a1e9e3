package com.Dravidor.walksalary.takeMoney;

public class SignStateData
{
    //连续签到的总天数
    public int signTotalDays;
    //当前是否是领取了现金
    public boolean isTaked;
    //当天是否已经签到
    public boolean isSigned;
    //今日签到翻倍的token（为空则不能翻倍）
    public String doubleToken;

    /**
     * Resets every field to its starting state: zero days, not taken, not signed, no token.
     */
    public void init()
    {
        this.signTotalDays = 0;
        this.isTaked = false;
        this.isSigned = false;
        this.doubleToken = "";
    }
}
