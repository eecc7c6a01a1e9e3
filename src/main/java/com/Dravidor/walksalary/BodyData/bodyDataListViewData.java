/*
 * One list row, shared by the activity and the adapter. style selects the layout, data holds the
 * number (for sex, 2 means 女), and des holds the unit or the BMI text.
 */
package com.Dravidor.walksalary.BodyData;

import java.io.Serializable;

public class bodyDataListViewData implements Serializable {
    public int style ;

    public String title;

    public int data;

    public  String des;

    public bodyDataListViewData(int style , String title , int data , String des){
        this.style = style;
        this.title = title;
        this.data = data;
        this.des = des;
    }
}
