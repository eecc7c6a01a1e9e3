package com.Dravidor.walksalary.jiankang;

/**
 * One health task shown by GoldView: its coins, its title and the seconds left before it can be
 * claimed (0 means claimable now).
 */
public class jiankangData {
    public int gold;
    public String title;
    public int currentTime;
}
