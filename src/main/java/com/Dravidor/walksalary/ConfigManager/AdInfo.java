package com.Dravidor.walksalary.ConfigManager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad slot: its type, its channel id (a number as text) and the events reported on it.
 */
public class AdInfo {
    public int advType;
    public String channelId;
    /**
     * How often each event key was reported, counted apart for pages served from the cache
     * (pageState 1) as "<key>_cache".
     */
    public Map<String, Integer> eventCounts = new HashMap<>();

    public void recordEvent(String eventKey, Context context, int pageState) {
        String key = pageState == 1 ? eventKey + "_cache" : eventKey;
        Integer count = eventCounts.get(key);
        eventCounts.put(key, count == null ? 1 : count + 1);
    }
}
