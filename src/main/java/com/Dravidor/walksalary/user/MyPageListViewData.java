/*
 * Holds one row of the personal-page list: its text and its icon resource id.
 */
package com.Dravidor.walksalary.user;

public class MyPageListViewData {
    //声明变量
    private String description;			//描述信息
    private int aIcon;					//图标
    //定义无参数的构造方法
    public MyPageListViewData() {}
    /**
     * icon is stored as the icon resource id.
     */
    public MyPageListViewData(String s, int icon) {
        description = s;
        aIcon = icon;
    }
    public String getDescription() {
        return description;
    }
    public int getaIcon() {
        return aIcon;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setaIcon(int aIcon) {
        this.aIcon = aIcon;
    }
}
