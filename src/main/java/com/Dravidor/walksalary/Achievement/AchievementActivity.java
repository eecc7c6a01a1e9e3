/*
 * Shows the user's walking achievements as a sectioned list under a header of totals, fetched from
 * the server and reloaded by pull-to-refresh. onCreate places the layout and calls initViews,
 * which binds the list to an adapter sharing the achievementGroups list and starts an automatic
 * refresh that runs loadAchievements. loadAchievements rebuilds achievementGroups from the
 * response as a title group followed by an item group for each category, and puts earned but
 * unclaimed achievements in an extra pair of groups at the front. A click either opens an info
 * overlay or loads a reward video whose listener later claims the coins and edits the same list
 * and counters. The static accessors that take the activity as an argument give those callbacks
 * access to its fields.
 */
package com.Dravidor.walksalary.Achievement;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.BaseCustomActivity.CustomBaseActivity;
import com.Dravidor.walksalary.CommonUtil.AdConfig;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager.NativeAdvLoader;
import com.Dravidor.walksalary.Um.Analytics;
import com.Dravidor.walksalary.commonUI.LoadingDialog;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.Dravidor.walksalary.httpRequest.ResponseCallback;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Receives clicks from the adapter, where section indexes achievementGroups and position indexes
 * that group's items.
 */
public class AchievementActivity extends CustomBaseActivity implements AchievementAdapter.OnItemClickListener{
    /**
     * Achievement ids as sent by the server; each is turned into its decimal string to key
     * iconNames and achievementDescriptions, so an id not listed here gets no description and the
     * fallback icon.
     */
    public static int firstWalkId = 1;
    public static int total3000Id = 2;
    public static int total10000Id = 3;
    public static int dailyUnder1000Id = 4;
    public static int firstDayOver5000Id = 5;
    public static int consecutive2Id = 6;
    public static int consecutive3Id = 7;
    public static int consecutive4Id = 8;
    public static int consecutive5Id = 9;
    public static int consecutive6Id = 10;
    public static int consecutive7Id = 11;
    public static int consecutive14Id = 12;
    public static int consecutive21Id = 13;
    public static int consecutive50Id = 14;
    public static int consecutive100Id = 15;
    public static int consecutive150Id = 16;
    public static int consecutive200Id = 17;
    public static int consecutive300Id = 18;
    public static int consecutive350Id = 19;

    public static int distance1kmId = 20 ;
    public static int distance5kmId = 21 ;
    public static int distance10kmId = 22;
    public static int distance20kmId = 23 ;
    public static int distance50kmId = 24;
    public static int distance100kmId = 25;
    public static int distance1000kmId = 26;
    public static int distance10000kmId = 27;
    public static int distance20000kmId = 28;

    public static int morningTaskId = 29;
    public static int noonTaskId = 30;
    public static int eveningTaskId = 31;
    public static int nightTaskId = 32;
    /**
     * Maps an id string to the base name of a drawable; loadAchievements adds a _done suffix for
     * earned items and resolves the name to a resource id at runtime, so a name without a matching
     * drawable resolves to 0.
     */
    public static Map<String, String> iconNames = new HashMap<String, String>(){
        {
            put(String.valueOf(firstWalkId), "qxks");
            put(String.valueOf(getTotal3000Id()), "bbsh");
            put(String.valueOf(getTotal10000Id()), "blrf");
            put(String.valueOf(getDailyUnder1000Id()), "zyzz");
            put(String.valueOf(getFirstDayOver5000Id()), "yycs");

            put(String.valueOf(getConsecutive2Id()), "crmq");
            put(String.valueOf(getConsecutive3Id()), "jrjj");
            put(String.valueOf(getConsecutive4Id()), "jzcz");
            put(String.valueOf(getConsecutive5Id()), "jcbx");
            put(String.valueOf(getConsecutive6Id()), "xgzr");
            put(String.valueOf(getConsecutive7Id()), "tdc7");

            put(String.valueOf(getConsecutive14Id()), "tdc14");
            put(String.valueOf(getConsecutive21Id()), "tdc21");
            put(String.valueOf(getConsecutive50Id()), "tdc50");
            put(String.valueOf(getConsecutive100Id()), "tdc100");
            put(String.valueOf(getConsecutive150Id()), "tdc150");
            put(String.valueOf(getConsecutive200Id()), "tdc200");
            put(String.valueOf(getConsecutive300Id()), "tdc300");
            put(String.valueOf(getConsecutive350Id()), "dfzj");

            put(String.valueOf(getDistance1kmId()), "gl1");
            put(String.valueOf(getDistance5kmId()), "gl5");
            put(String.valueOf(getDistance10kmId()), "gl10");
            put(String.valueOf(getDistance20kmId()), "gl20");
            put(String.valueOf(getDistance50kmId()), "gl50");
            put(String.valueOf(getDistance100kmId()), "gl100");
            put(String.valueOf(getDistance1000kmId()), "qlzx");
            put(String.valueOf(getDistance10000kmId()), "wlcz");
            put(String.valueOf(getDistance20000kmId()), "sxtb");

            put(String.valueOf(getMorningTaskId()), "zqdr");
            put(String.valueOf(getNoonTaskId()), "zwxx");
            put(String.valueOf(getEveningTaskId()), "ywxq");
            put(String.valueOf(getNightTaskId()), "yys");
        }
    };

    /**
     * Maps an id string to the description shown in the info overlay; it is read through
     * getAchievementDescriptions and copied onto each Achievement when the list is built.
     */
    public static Map<String, String> achievementDescriptions = new HashMap<String, String>(){
        {
            put(String.valueOf(firstWalkId), "首次走出10步");
            put(String.valueOf(getTotal3000Id()), "累积走出3000步");
            put(String.valueOf(getTotal10000Id()), "累积走出10000步");
            put(String.valueOf(getDailyUnder1000Id()), "一天少于1000步");
            put(String.valueOf(getFirstDayOver5000Id()), "第一天大于5000步");

            put(String.valueOf(getConsecutive2Id()), "连续第2天大于5000步");
            put(String.valueOf(getConsecutive3Id()), "连续第3天大于5000步");
            put(String.valueOf(getConsecutive4Id()), "连续第4天大于5000步");
            put(String.valueOf(getConsecutive5Id()), "连续第5天大于5000步");
            put(String.valueOf(getConsecutive6Id()), "连续第6天大于5000步");
            put(String.valueOf(getConsecutive7Id()), "连续第7天大于5000步");

            put(String.valueOf(getConsecutive14Id()), "连续第14天大于5000步");
            put(String.valueOf(getConsecutive21Id()), "连续第21天大于5000步");
            put(String.valueOf(getConsecutive50Id()), "连续第50天大于5000步");
            put(String.valueOf(getConsecutive100Id()), "连续第100天大于5000步");
            put(String.valueOf(getConsecutive150Id()), "连续第150天大于5000步");
            put(String.valueOf(getConsecutive200Id()), "连续第200天大于5000步");
            put(String.valueOf(getConsecutive300Id()), "连续第300天大于5000步");
            put(String.valueOf(getConsecutive350Id()), "连续第350天大于5000步");

            put(String.valueOf(getDistance1kmId()), "累积行走1公里");
            put(String.valueOf(getDistance5kmId()), "累积行走5公里");
            put(String.valueOf(getDistance10kmId()), "累积行走10公里");
            put(String.valueOf(getDistance20kmId()), "累积行走20公里");
            put(String.valueOf(getDistance50kmId()), "累积行走50公里");
            put(String.valueOf(getDistance100kmId()), "累积行走100公里");
            put(String.valueOf(getDistance1000kmId()), "累积行走1000公里");
            put(String.valueOf(getDistance10000kmId()), "累积行走10000公里");
            put(String.valueOf(getDistance20000kmId()), "累积行走20000公里");

            put(String.valueOf(getMorningTaskId()), "6:00-9:00完成三个任务以上");
            put(String.valueOf(getNoonTaskId()), "11:00-13:00完成三个任务以上");
            put(String.valueOf(getEveningTaskId()), "18:00-21:00完成三个任务以上");
            put(String.valueOf(getNightTaskId()), "23:00-3:00完成三个任务以上");
        }
    };
    public ListView achievementListView;
    public PtrFrameLayout ptrFrame;
    public TextView earnedCountView,pendingCountView,percentView;

    public AchievementAdapter adapter = null;
    /**
     * Same LinkedList instance the adapter holds; even indexes hold title groups and odd indexes
     * hold item groups, with the unclaimed pair at 0 and 1 when present.
     */
    public List<AchievementGroup> achievementGroups;
    public View headerView;
    /**
     * Message.what value that the handler built in the constructor treats as a reload request.
     */
    public static int refreshWhatCode = 1;
    /**
     * Both counters are rebuilt from zero on every successful load: pendingCount counts status 1
     * items, earnedCount counts any status above 0, and ClaimCoinCallback lowers pendingCount
     * after a claim.
     */
    public int pendingCount = 0;
    public int earnedCount = 0;

    public AchievementActivity() {
        // 收到刷新消息时重新加载成就
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == AchievementActivity.getRefreshWhatCode()){
                    AchievementActivity.triggerLoad(AchievementActivity.this);
                }
            }
        };
    }

    public static int getTotal3000Id() {
        return total3000Id;
    }

    public static int getDistance1kmId() {
        return distance1kmId;
    }

    public static int getDailyUnder1000Id() {
        return dailyUnder1000Id;
    }


    public static int getNightTaskId() {
        return nightTaskId;
    }

    public static int getRefreshWhatCode() {
        return refreshWhatCode;
    }

    /**
     * The static helpers from here on take the activity explicitly, so the anonymous callbacks
     * reach its fields through them.
     */
    public static void triggerLoad(AchievementActivity activity) {
        activity.loadAchievements();

    }

    public static PtrFrameLayout getPtrFrame(AchievementActivity activity) {
        return activity.ptrFrame;
    }

    public static TextView getPercentView(AchievementActivity activity) {
        return activity.percentView;
    }

    public static List getAchievementGroups(AchievementActivity activity) {
        return activity.achievementGroups;
    }

    public static int getEarnedCount(AchievementActivity activity) {
        return activity.earnedCount;
    }

    public static int setEarnedCount(AchievementActivity activity, int earnedCount) {
        activity.earnedCount = earnedCount;
        return activity.earnedCount;
    }

    /**
     * Returns the count held before the increment, as post-increment does; the shown callers
     * ignore the value.
     */
    public static int incrementEarnedCount(AchievementActivity activity){
        return activity.earnedCount ++;
    }

    public static int getPendingCount(AchievementActivity activity) {
        return activity.pendingCount;
    }

    public static int setPendingCount(AchievementActivity activity, int pendingCount) {
        activity.pendingCount = pendingCount;
        return activity.pendingCount;
    }

    public static int incrementPendingCount(AchievementActivity activity){
        return activity.pendingCount++;
    }

    /**
     * Also returns the value held before the change.
     */
    public static int decrementPendingCount(AchievementActivity activity){
        return activity.pendingCount--;
    }

    public static int getTotal10000Id() {
        return total10000Id;
    }

    public static Map getAchievementDescriptions() {
        return achievementDescriptions;
    }

    /**
     * Delegates to getIconName, which falls back to a default name for unknown ids.
     */
    public static String getIconNameFor(AchievementActivity activity, int id) {
        return activity.getIconName(id);
    }

    public static int getConsecutive2Id() {
        return consecutive2Id;
    }

    public static TextView getPendingCountView(AchievementActivity activity) {
        return activity.pendingCountView;
    }

    public static TextView getEarnedCountView(AchievementActivity activity){
        return activity.earnedCountView;
    }

    public static AchievementAdapter getAdapter(AchievementActivity activity) {
        return activity.adapter;
    }

    public static int getConsecutive3Id() {
        return consecutive3Id;
    }

    public static int getConsecutive4Id() {
        return consecutive4Id;
    }

    public static int getConsecutive5Id() {
        return consecutive5Id;
    }

    public static int getConsecutive6Id() {
        return consecutive6Id;
    }

    public static int getConsecutive7Id() {
        return consecutive7Id;
    }

    public static int getConsecutive14Id() {
        return consecutive14Id;
    }

    public static int getConsecutive21Id() {
        return consecutive21Id;
    }

    public static int getConsecutive50Id() {
        return consecutive50Id;
    }

    public static int getConsecutive100Id() {
        return consecutive100Id;
    }

    public static int getConsecutive150Id() {
        return consecutive150Id;
    }

    public static int getConsecutive200Id() {
        return consecutive200Id;
    }

    public static int getConsecutive300Id() {
        return consecutive300Id;
    }

    public static int getConsecutive350Id() {
        return consecutive350Id;
    }

    public static int getDistance5kmId() {
        return distance5kmId;
    }

    public static int getDistance10kmId() {
        return distance10kmId;
    }

    public static int getDistance20kmId() {
        return distance20kmId;
    }

    public static int getDistance50kmId() {
        return distance50kmId;
    }

    public static int getDistance100kmId() {
        return distance100kmId;
    }

    public static int getDistance1000kmId() {
        return distance1000kmId;
    }

    public static int getDistance10000kmId() {
        return distance10000kmId;
    }

    public static int getDistance20000kmId() {
        return distance20000kmId;
    }

    public static int getMorningTaskId() {
        return morningTaskId;
    }

    public static int getNoonTaskId() {
        return noonTaskId;
    }

    public static int getEveningTaskId() {
        return eveningTaskId;
    }

    public static int getFirstDayOver5000Id() {
        return firstDayOver5000Id;
    }

    @Override
    public void onItemClick(int section, int position) {
        // size() < section + 1 means section is out of range: with 4 groups, section 4 fails 4 < 5
        // and the click is ignored.
        if ((achievementGroups == null) || (achievementGroups.size()<section+1)){
            return;
        }
        AchievementGroup group = achievementGroups.get(section);
        if (group.items==null || group.items.size() < position +1){
            return;
        }
        Achievement clicked = group.items.get(position);
        // The analytics event carries title, coin and status, all as strings.
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("title", clicked.name);
        obj.put("gold", String.valueOf(clicked.coin));
        obj.put("status", String.valueOf(clicked.status));
        Analytics.track(AchievementActivity.this, AdConfig.EventIds.achievementClick, obj);

        // Status 0 (not earned) and 2 (already claimed) only open the info overlay; any other
        // value, such as 1 for earned but unclaimed, goes on to the reward video.
        if (clicked.status == 0 || clicked.status == 2){
            // 未获得或已领取奖励，显示成就信息窗口
            showRewardDialog(clicked);
            return;
        }
        // The listener receives the section, not the item position; ClaimCoinCallback uses it to
        // tell a click in the unclaimed group (section 1) from a click in a category group.
        new NativeAdvLoader(this,NativeAdvLoader.REWARD_VIDEO)
                .load(AdConfig.AdSlot.mobile_achievement_task_video,
                        new AchievementRewardListener(this, clicked, section)
                );
    }

    public final void initViews(){
        // The header holds the earned, pending and percent views looked up next, and it is added
        // to the list before setAdapter is called.
        headerView = getLayoutInflater().inflate(R.layout.achievement_header,null,false);
        achievementListView = findViewById(R.id.achieve_list_view);
        achievementListView.addHeaderView(headerView);

        earnedCountView = findViewById(R.id.get_achievement_count_textView);
        pendingCountView= findViewById(R.id.pay_count);
        percentView = findViewById(R.id.set_achievement_percent);

        // Counters show zero until loadAchievements succeeds.
        pendingCountView.setText(String.valueOf(pendingCount));
        earnedCountView.setText(String.format("已获得%d个成就", earnedCount));
        // The adapter keeps this very list, so later loads clear and refill it rather than replace
        // it, and the LinkedList casts in the setData calls depend on the type created here.
        achievementGroups = new LinkedList<>();
        adapter = new AchievementAdapter((LinkedList<AchievementGroup>) achievementGroups, getLayoutInflater());
        adapter.setOnItemClickListener(this);
        achievementListView.setAdapter(adapter);

        // 回弹处理
        ptrFrame = findViewById(R.id.achievement_ptr_layout);
        // Classic pull header with 15 dp top padding, registered both as the header view and as a
        // UI handler so it follows the pull state.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        int padding = PtrLocalDisplay.dp2px(15);
        header.setPadding(0, padding, 0,0);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content is scrolled to its top, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 1500 ms delay the request is started and the refresh header is closed at
                // once, without waiting for the response.
                AchievementActivity.getPtrFrame(AchievementActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AchievementActivity.triggerLoad(AchievementActivity.this);
                        AchievementActivity.getPtrFrame(AchievementActivity.this).refreshComplete();
                    }
                }, 1500);
            }
        });
        // Starts the first load as soon as the screen opens, with the header shown.
        ptrFrame.autoRefresh(true);

    }

    /**
     * Fetches all achievements and rebuilds achievementGroups, the counters and the header texts
     * from the reply; both outcomes dismiss the loading dialog.
     */
    public final void loadAchievements(){
        ApiClient.getInstance(this).getAchievements(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                LoadingDialog.dismiss();
                Response response = (Response) result;
                // The body arrives as a map and is wrapped for opt lookups, which give 0, empty or
                // null for missing keys instead of throwing.
                JSONObject jsonObject = new JSONObject((Map<String, Object>) response.body());
                if (jsonObject.optInt("status") == 1){
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A missing or empty data object leaves the shown list and counters unchanged.
                    if (data == null || data.length() == 0){
                        return;
                    }
                    JSONArray list = data.optJSONArray("list");
                    // Fraction to whole percent, truncated and then clamped to 0..100: 0.456
                    // becomes 45 and 1.2 becomes 100; a missing value gives NaN, which casts to 0.
                    int percent = (int) (data.optDouble("percentage") * 100);
                    if (percent > 100){
                        percent = 100;
                    }
                    if (percent < 0){
                        percent = 0;
                    }
                    AchievementActivity.getPercentView(AchievementActivity.this).setText(String.format("%d%%",percent));
                    // An empty list updates only the percent and keeps the old groups.
                    if (list == null || list.length() == 0){
                        return;
                    }

                    // One item group per category, filled while the title groups go straight into
                    // achievementGroups; the array has four slots, so the reply may bring at most
                    // four categories.
                    AchievementGroup[] groups = new AchievementGroup[4];
                    int group_idx = -1;
                    AchievementGroup waitingAchievements = new AchievementGroup(); // 待领取的成就
                    // Clearing and zeroing happen only after the checks above pass, so a failed or
                    // empty load keeps what was already shown.
                    AchievementActivity.getAchievementGroups(AchievementActivity.this).clear();
                    AchievementActivity.setEarnedCount(AchievementActivity.this,0);
                    AchievementActivity.setPendingCount(AchievementActivity.this, 0);
                    String classifyName = "";
                    int itemPosition = 0;
                    for (int i=0;i<list.length();i++){
                        JSONObject item = list.optJSONObject(i);
                        String classify = item.optString("classify");
                        // Items must arrive ordered by classify: each change of value starts a new
                        // category, so a value seen again later opens another one; the first item
                        // needs a non-empty classify to move group_idx off -1.
                        if (!classifyName.equals(classify)) {
                            // Adds the previous category's items right after its title and before
                            // the new title, which keeps titles and items alternating.
                            if (group_idx >=0) {
                                // 上一个分类的成就组
                                if (groups[group_idx].items.size() >0) {
                                    achievementGroups.add(groups[group_idx]);
                                }
                            }

                            AchievementGroup group = new AchievementGroup();
                            group.classify = classify;
                            group.type = 0;
                            achievementGroups.add(group);
                            group_idx++;
                            classifyName = classify;
                            // 换了一组,需要重置下标
                            itemPosition = 0;
                        }
                        if (groups[group_idx] == null){
                            groups[group_idx] = new AchievementGroup();
                            groups[group_idx].type = 1;
                        }
                        Achievement achievement = new Achievement();
                        // Index of this category's item group in achievementGroups before the
                        // unclaimed pair is put in front: category 0 sits at 1 and category 2 at
                        // 5; ClaimCoinCallback adds 2 to it.
                        achievement.groupIndex = group_idx*2 + 1 ;
                        achievement.itemIndex = itemPosition++;
                        achievement.value = item.optInt("value");
                        achievement.standard = item.optInt("standard");
                        achievement.name = item.optString("name");
                        achievement.classify = classifyName;
                        achievement.status = item.optInt("status");
                        achievement.id = item.optInt("id");
                        achievement.doneTime = item.optInt("done_time");
                        // Null when the id has no entry in achievementDescriptions.
                        achievement.description = (String) AchievementActivity.getAchievementDescriptions().get(String.valueOf(achievement.id));

                        // 配置对应成就的图标
                        String iconName = AchievementActivity.getIconNameFor(AchievementActivity.this,achievement.id);
                        // 未领取或者已领取的成就应该显示最高亮
                        if (achievement.status == 1 || achievement.status == 2) {
                           // For status 1 or 2 the suffixed drawable is used, so a base name n
                           // becomes n_done.
                           iconName = String.format("%s_done", iconName);
                        }
                        // getIdentifier returns 0 when no drawable has that name.
                        achievement.iconResId = getResources().getIdentifier(iconName,"drawable", getPackageName());
                        achievement.coin = item.optInt("coin");
                        // A status above 0 counts as earned; status 1 also counts as pending, and
                        // the same Achievement object goes into the unclaimed group as well as its
                        // category.
                        if (achievement.status >0){
                            AchievementActivity.incrementEarnedCount(AchievementActivity.this);
                            if (achievement.status == 1){
                                AchievementActivity.incrementPendingCount(AchievementActivity.this);
                                waitingAchievements.items.add(achievement);
                            }
                        }
                        groups[group_idx].items.add(achievement);


                    }

                    // Adds the last category's items, which the loop only adds when the category
                    // changes.
                    AchievementActivity.getAchievementGroups(AchievementActivity.this).add(groups[group_idx]);
                    if (waitingAchievements.items.size() >0){
                        // 显示待领取的成就
                        AchievementGroup waitingGroup = new AchievementGroup();
                        waitingGroup.classify = "待领成就";
                        waitingGroup.type = 0;
                        waitingAchievements.type = 1;

                        // Inserting the items first and then the title at index 0 leaves the title
                        // at 0 and the items at 1, moving every category group down by two;
                        // ClaimCoinCallback depends on this layout.
                        achievementGroups.add(0, waitingAchievements);
                        achievementGroups.add(0, waitingGroup);
                    }

                    AchievementActivity.getPendingCountView(AchievementActivity.this)
                            .setText(String.valueOf(AchievementActivity.getPendingCount(AchievementActivity.this)));
                    AchievementActivity.getEarnedCountView(AchievementActivity.this).setText(
                            String.format("已获得%d个成就", AchievementActivity.getEarnedCount(AchievementActivity.this))
                    );
                    // Hands the same refilled list back to the adapter so it redraws.
                    AchievementActivity.getAdapter(AchievementActivity.this).setData((LinkedList<AchievementGroup>) AchievementActivity.getAchievementGroups(AchievementActivity.this));

                }else{
                    CommonUtils.showErrorMessage(AchievementActivity.this, jsonObject,"获取成就失败！");
                }
            }

            @Override
            public void onError(Object error) {
                LoadingDialog.dismiss();
                CommonUtils.showToast("网络异常,获取成就失败！",AchievementActivity.this);
            }
        });
    }

    /**
     * Unknown ids fall back to the first-walk icon name.
     */
    public final String getIconName(int id){
        String idStr = String.valueOf(id);
        if (AchievementActivity.iconNames.containsKey(idStr)){
            return AchievementActivity.iconNames.get(idStr);
        }

        return "qxks";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.achievement, null,false);
        // The layout is placed through the base activity before initViews runs, so its
        // findViewById calls find the list, the counters and the refresh layout.
        LinearLayoutAddContentView(view);
        setDividerVisibility(View.GONE);
        statusBarView.setBackgroundColor(Color.parseColor("#1da6ff"));
        titleBar.setBackgroundColor(Color.parseColor("#1DA6FF"));
        titleBar.setImmersive(true);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes any loading dialog when the screen leaves the foreground; the load callbacks
        // dismiss it as well.
        LoadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lays a full-screen info panel over the activity content; each call adds a new panel, which
     * its close button removes.
     */
    public final void showRewardDialog(Achievement achievement) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_achievement, null,false);
        // The empty click handler consumes taps on the panel so they do not reach the list
        // underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消除点击事件
            }
        });
        ImageView imageView = view.findViewById(R.id.achievement_icon_dialog);
        imageView.setImageResource(achievement.iconResId);

        TextView nameView = view.findViewById(R.id.achievement_dialog_name);
        nameView.setText(achievement.name);

        TextView desView = view.findViewById(R.id.achievement_description);
        desView.setText(achievement.description);

        TextView coinView =  view.findViewById(R.id.achievement_coin);
        coinView.setText(String.format("获得成就奖励%d金币",achievement.coin));

        TextView doneTime = (TextView) view.findViewById(R.id.achievement_done_time);
        if (achievement.status == 1 || achievement.status==2){
            // done_time is taken as seconds and multiplied as a long: 3,000,000 s times 1000 is
            // 3,000,000,000, past the int maximum of 2,147,483,647.
            doneTime.setText(CommonUtils.formatTime(((long)achievement.doneTime)*1000)+"获得");
        }else{
            doneTime.setText("未获得成就");
        }
        ImageView close_button = view.findViewById(R.id.dialog_achievement_close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the panel from whatever parent addContentView gave it.
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        });
        addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }


}
