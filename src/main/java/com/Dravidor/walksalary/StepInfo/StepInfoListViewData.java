/*
 * Holds one step-history row: the day's date string and its step count, both as text.
 */
package com.Dravidor.walksalary.StepInfo;

//7日内步数的变量类
public class StepInfoListViewData {
    public String date;
    public String step;

    public StepInfoListViewData() {

    }

}
