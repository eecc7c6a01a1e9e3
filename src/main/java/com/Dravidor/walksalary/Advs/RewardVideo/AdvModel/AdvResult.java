package com.Dravidor.walksalary.Advs.RewardVideo.AdvModel;

/**
 * What an ad request returned. For the content feed, data is the List of IBasicCPUData items.
 */
public class AdvResult {
    public Object data;
}
