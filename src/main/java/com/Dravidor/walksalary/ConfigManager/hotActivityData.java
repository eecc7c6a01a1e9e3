package com.Dravidor.walksalary.ConfigManager;

/**
 * The hot activity from the config payload's "active" object.
 */
public class hotActivityData {
    public String imageUrl;
    public String url;
    public String title;
    public String des;
    /**
     * Image height over width.
     */
    public float hw;
}
