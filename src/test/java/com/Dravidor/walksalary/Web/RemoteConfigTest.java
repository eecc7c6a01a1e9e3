package com.Dravidor.walksalary.Web;

import static org.junit.Assert.*;

import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The remote config: fetched, stored, and read by the next run. */
public class RemoteConfigTest extends com.Dravidor.walksalary.AppTestBase {
    @Test
    public void fetchedConfigIsStoredAndReadByTheNextRun() throws Exception {
        ConfigManager first = ConfigManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(600, first.RandomReward);
        first.getConfig();
        assertTrue(waitUntil(() -> first.RandomReward == 50));
        first.getConfigTimer.cancel();

        ConfigManager.manager = null; // a new run, with no network yet
        ConfigManager next = ConfigManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(50, next.RandomReward);
        assertFalse(next.getIsGSing()); // from the first fetch's coin_open
    }
}
