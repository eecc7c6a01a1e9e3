/*
 * One outer row: type 0 shows title as a header, type 1 shows a grid of data.
 */
package com.Dravidor.walksalary.Achievement;

import java.util.LinkedList;
import java.util.List;

public class AchievementListData {

    public int type;
    public String title;
    public List<AchievementData> data =  new LinkedList<>();
}
