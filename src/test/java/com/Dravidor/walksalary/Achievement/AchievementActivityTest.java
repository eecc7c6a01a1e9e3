/*
 * Robolectric test of the achievement screen against the test backend: it logs a user in, uploads
 * steps, opens AchievementActivity and waits for the pending count to read 1. It checks the group
 * order, the item counts and the obtained label, then claims the pending achievement with an item
 * click and a watched video. It then expects the count to drop to 0, gold to rise by 50 and the
 * item's status to become 2. A second grant for the same item must only show the already-claimed
 * toast and leave gold unchanged.
 */
package com.Dravidor.walksalary.Achievement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.Dravidor.walksalary.AppTestBase;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

public class AchievementActivityTest extends AppTestBase {

    @Test
    public void listsByGroupAndClaimsOnceAfterTheVideo() throws Exception {
        userInfoModel user = TestLogin.login(RuntimeEnvironment.getApplication(), "13800000101");
        httpRequestManager.getInstance(RuntimeEnvironment.getApplication()).uploadStepInfo(20, 0.01f, 1f);
        // Gives the step upload time to finish before the screen loads its list.
        idleFor(300);
        AchievementActivity a = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        TextView pending = a.findViewById(R.id.pay_count);
        // Advances the main looper 1.6 s so that work the screen has scheduled runs before the
        // polling starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(true, waitUntil(() -> "1".equals(pending.getText().toString())));
        // The pending pair first, then one header and one item group per classify.
        assertEquals("待领成就", a.achievementGroups.get(0).classify);
        assertEquals("连续突破", a.achievementGroups.get(4).classify);
        assertEquals(14, a.achievementGroups.get(5).items.size());
        assertEquals("已获得1个成就", ((TextView) a.findViewById(R.id.get_achievement_count_textView)).getText().toString());

        int before = user.gold;
        a.onItemClick(1, 0);
        TestLogin.watchVideo(a);
        assertEquals(true, waitUntil(() -> "0".equals(pending.getText().toString())));
        assertEquals(before + 50, user.gold);
        assertEquals(2, a.achievementGroups.get(1).items.get(0).status);
        // Once nothing is pending, the list no longer starts with the pending group, so group 0 is
        // an ordinary classify.
        assertEquals("步数成就", a.achievementGroups.get(0).classify);

        Achievement first = a.achievementGroups.get(1).items.get(0);
        // Calls the reward listener again for the claimed item; the gold check after the toast
        // shows the repeated grant paid nothing.
        new AchievementRewardListener(a, first, 1).onRewardGranted(new HashMap<>());
        assertEquals(true, waitUntil(() -> "成就奖励已领取".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 50, user.gold);
    }
}
