package com.Dravidor.walksalary.BodyData;

import java.util.List;

/**
 * One row of BodyInfoActivity: its icon and name, the options the picker offers, the option
 * preselected, the unit shown after the value, and the value picked (null until picked).
 */
public class BodyInfoItem {
    public int iconRes;
    public String name;
    public List<String> options;
    public String defaultValue;
    public String unit;
    public String value;
}
