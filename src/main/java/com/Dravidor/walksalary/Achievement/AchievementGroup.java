/*
 * One outer row: type 0 shows classify as a header, type 1 shows a grid of items.
 */
package com.Dravidor.walksalary.Achievement;

import java.util.LinkedList;
import java.util.List;

public class AchievementGroup {

    public int type;
    public String classify;
    public List<Achievement> items =  new LinkedList<>();
}
