/*
 * One message's fields, with getters that supply defaults: an empty time shows the current time
 * and an empty sender shows a fixed sender name.
 */
package com.Dravidor.walksalary.MessageCenter;

import com.Dravidor.walksalary.CommonUtil.Util;

public class MessageCenterData {

    public String title;
    public String description;
    public String url;
    public String time;
    public String who;
    public String id;

    public String getTime(){
        if(time == null || time.length()==0){
            return Util.getDateYMDHMS(System.currentTimeMillis());
        }
        // time must hold decimal epoch milliseconds, as the locally built entry does, for
        // Long.parseLong to succeed.
        return Util.getDateYMDHMS(Long.parseLong(time));
    }

    public String getWho() {
        if(who == null || who.length()==0){
            return "走薪运营团队";
        }
        return who;
    }
}
