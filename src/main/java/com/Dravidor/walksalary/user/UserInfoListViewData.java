package com.Dravidor.walksalary.user;

/**
 * Plain row data for the user info list, read directly through its public fields.
 */
public class UserInfoListViewData {
    //声明变量
    public String description;            //描述信息
    public int aIcon;                    //图标
    public String info;

    public UserInfoListViewData(String s, int icon, String str) {
        description = s;
        aIcon = icon;
        info = str;
    }

}
