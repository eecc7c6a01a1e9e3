package com.Dravidor.walksalary.ConfigManager;

/**
 * One ad platform's settings, kept by ConfigManager.platformConfigs under the platform's name
 * (e.g. "BAIDU").
 */
public class AdPlatformConfig {
    public String appId;
}
