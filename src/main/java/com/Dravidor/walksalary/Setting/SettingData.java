/*
 * Holds the data for one settings row. The full constructor sets every field, and the no-argument
 * one builds the type 3 logout row with its fixed title.
 */
package com.Dravidor.walksalary.Setting;

public class SettingData {
    public String title = "";
    public String des;
    public boolean switchState = false; // 开关状态
    public int type = 0;// 类型，0:只有名称，1:有名称,主标题和注释，2：有名称和switch开关, 3:退出登录按钮，4：顶部分割线
    // 用来判断有没有底部分割线
    public boolean isShowBottomLine = false;

    /**
     * Des is displayed only for type 1 and switchState only for type 2.
     */
    public SettingData(String title, String des, int type, boolean switchState, boolean isShowBottomLine) {
        this.title = title;
        this.des = des;
        this.type = type;
        this.switchState = switchState;
        this.isShowBottomLine = isShowBottomLine;
    }

    public SettingData(){
        type = 3;
        title = "退出登录";
    }
}
