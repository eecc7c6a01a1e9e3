/*
 * Declares GDTSplashAdvManager, an empty public class with no members.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.GDTAdv;

public class GDTSplashAdvManager {
}
