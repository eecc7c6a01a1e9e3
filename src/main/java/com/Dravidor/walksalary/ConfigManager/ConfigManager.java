/*
 * Holds the app's remote configuration and serves it from one shared instance. The constructor
 * sets defaults, then overlays what earlier runs saved in SharedPreferences: the last config
 * payload, the isGSing flag, cached share-image paths and per-user H5 game records. getConfig
 * fetches a fresh payload, saves it, feeds it through parseData and re-arms a one-shot timer so
 * the fetch repeats about every hour. getShareImageConfig runs at most once a week: it downloads a
 * JSON list of share images, keeps cached files whose names match, downloads new ones and prunes
 * stale files. getGameRecord fetches game records, saves them per user and merges them into
 * gameDataMap.
 */
package com.Dravidor.walksalary.ConfigManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.Download.AndroidDownloadManager;
import com.Dravidor.walksalary.Download.DownloadManagerListener;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Fields are public and read directly by callers; most keep their constructor defaults until a
 * saved or fetched config overrides them in parseData.
 */
public class ConfigManager {
    /**
     * Stays null until a config with sign.thresholds is parsed; the object is kept as received.
     */
    public JSONObject signData;//签到给金币配置
    /**
     * Always holds six amounts; a server list replaces it only when it has exactly six positive
     * values.
     */
    public ArrayList<Integer> rmbs;//可以提现的金额
    public int RandomReward;     //走步（翻倍）限制
    public int MoneyScale;//钱的缩放比例
    public Context mContext;
    public boolean isOpenAd;//开关状态
    public boolean isOpenSplashAd;//开关状态
    public boolean isOpenHotAct;//开关状态

    public int deTargetSteps;//默认的目标步数
    public int deMinTargetSteps;//最小设置的目标步数

    public int splashAdvType;//启动图广告的渠道

    /**
     * Defaults to 1 and is overwritten by splash_show_type when that key is present.
     */
    public int splashShowType;

    //各广告位的广告类型
    public String zouzouAdvPosType;
    public String mypageAdvPosType;
    public String normalPopWindowAdvType;
    public String doublePopWindowAdvType;
    public String doubleGoldVideoAdvType;
    public String missionVideoAdvType;
    public String h5GameVideoAdvType;

    /**
     * Holds at most one entry, since parseData clears it before adding.
     */
    public ArrayList<hotActivityData> hotDataArray;//热门活动数据

    /**
     * Local paths of downloaded share images, persisted as a JSON array under shareImgsNameStr.
     */
    public ArrayList<String> shareImages;
    /**
     * Rebuilt for each share-image list: every entry that should survive, either a matching cached
     * path or a new URL.
     */
    private ArrayList<String> baoliuArray;
    /**
     * Subset of baoliuArray: only the URLs whose file name matched no cached image and so must be
     * downloaded.
     */
    private ArrayList<String> downloadArray;
    /**
     * Both the timer and its task are replaced on every startTimer call, so only one fetch is
     * pending at a time.
     */
    public Timer getConfigTimer;
    public TimerTask timerTask;
    //游戏id对应的游戏数据
    public Map<String, String> gameDataMap;
    //抽奖规则
    public LotteryConfig lotteryConfig;
    //各广告平台的配置，键为平台名（如"BAIDU"）
    public Map<String, AdPlatformConfig> platformConfigs;

    /**
     * Order matters: defaults are set first so that the saved payload parsed by parseData, and
     * the saved isGSing value, can override them.
     */
    public ConfigManager(Context context) {
        splashAdvType = 0;
        splashShowType = 1;
        zouzouAdvPosType = "gdt";
        mypageAdvPosType = "csj";
        normalPopWindowAdvType = "both";
        doublePopWindowAdvType = "both";
        doubleGoldVideoAdvType = "csj";
        missionVideoAdvType = "csj";
        h5GameVideoAdvType = "csj";

        // Holds only until a stored isGSing value is read below; the server's coin_open sets that
        // stored value once.
        isGSing = true;//一开始都是个性化服务
        isOpenAd = true;//一开始都是开启普通广告的
        isOpenSplashAd = true;//一开始都是开启开屏广告的
        deTargetSteps = 6000;
        deMinTargetSteps = 2000;
        MoneyScale = 10000;
        mContext = context;
        RandomReward = 600;
        gameDataMap = new HashMap<>();
        hotDataArray = new ArrayList<>();
        isOpenHotAct = true;
        lotteryConfig = new LotteryConfig();
        platformConfigs = new HashMap<>();

        // Default withdrawal amounts, used until a valid six-entry server list arrives.
        int[] defaultRmbs = new int[]{1, 2, 5, 10, 30, 50};
        rmbs = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            rmbs.add(defaultRmbs[i]);
        }
        shareImages = new ArrayList<>();
        SharedPreferences preferences = mContext.getSharedPreferences("ConfigManagerData", Context.MODE_PRIVATE);
        String data = preferences.getString("data", "");
        // An empty string means no payload was ever saved; a malformed one is logged and ignored,
        // keeping the defaults.
        if (data != null && data.length() > 0) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null &&
                    jsonObject.length() > 0) {
                parseData(jsonObject);
            }
        }

        // -1 means getConfig has never stored a value; 1 and 0 map to true and false, and any
        // other number leaves the default.
        int isgs = preferences.getInt("isGSing", -1);
        if (isgs != -1) {
            if (isgs == 1) {
                isGSing = true;
            } else if (isgs == 0) {
                isGSing = false;
            }
        }

        SharedPreferences sharePreferences = mContext.getSharedPreferences("shareImages", Context.MODE_PRIVATE);
        String savedImages = sharePreferences.getString("shareImgsNameStr", "");
        JSONArray imageArray = null;
        try {
            // An empty or malformed stored string throws here, leaves imageArray null and so leaves
            // shareImages empty.
            imageArray = new JSONArray(savedImages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (imageArray != null) {

            for (int i = 0; i < imageArray.length(); i++) {
                String img = imageArray.optString(i);
                if (img != null && img.length() > 0) {
                    shareImages.add(img);
                }
            }
        }

        //恢复存储的游戏数据json数据
        SharedPreferences h5GPre = mContext.getSharedPreferences("H5GameRecordData", Context.MODE_PRIVATE);
        // Records are keyed per user, e.g. uuid 42 gives the key record_42, which is the same key
        // getGameRecord writes.
        String recordKey = String.format("record_%d", userInfoModel.getInstance(context).uuid);
        String recordsStr = h5GPre.getString(recordKey, "");
        if (recordsStr.length() > 0) {
            JSONObject recordsJsonObj = null;
            try {
                recordsJsonObj = new JSONObject(recordsStr);
            }  catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (recordsJsonObj != null) {
                JSONArray recordArray = recordsJsonObj.optJSONArray("records");
                if (recordArray != null && recordArray.length() > 0) {
                    for (int i = 0; i < recordArray.length(); i++) {
                        JSONObject obj = recordArray.optJSONObject(i);
                        // If a game id appears twice, the later record in the array wins.
                        String gameid = obj.optString("game_id");
                        String record = obj.optString("record");
                        gameDataMap.put(gameid, record);
                    }
                }
            }
        }
    }

    public boolean getIsGSing() {
        return isGSing;
    }

    /**
     * When isGSing is false the ad switch is ignored and ads always count as open; only with
     * isGSing true does ad_open decide.
     */
    public boolean getIsOpenAd() {
        if (getIsGSing()) {
            return isOpenAd;
        } else {
            return true;
        }
    }

    public boolean getIsOpenSplashAd() {

        return isOpenSplashAd;

    }


    public static ConfigManager manager;

    /**
     * Synchronized so concurrent first calls create a single instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (manager == null) {
            manager = new ConfigManager(context);
        }
        return manager;

    }

    /**
     * Read by getIsOpenAd; set from the stored preference, or once from the server's coin_open.
     */
    private boolean isGSing;

    /**
     * Overrides only keys that are present and valid, with two exceptions: ad_open is read
     * unconditionally, so it becomes false when absent, and an active key that is missing or not
     * an object turns the hot activity off.
     */
    private void parseData(JSONObject data) {
        if (data != null && data.length() > 0) {
            JSONObject config = data.optJSONObject("config");
            if (config != null && config.length() != 0) {
                //处理每日走步多少钱
                JSONObject randomReward = config.optJSONObject("random_reward");//随机领取的签到金额数
                if (randomReward != null && randomReward.has("limit")) {
                    RandomReward = randomReward.optInt("limit");
                }

                JSONObject sign = config.optJSONObject("sign");//签到领取的基础走币数
                if (sign != null && sign.has("thresholds")) {
                    signData = sign.optJSONObject("thresholds");
                }

                isOpenAd = config.optBoolean("ad_open");
                JSONObject withdrawCash = config.optJSONObject("withdrawcash");
                if (withdrawCash != null && withdrawCash.has("thresholds")) {
                    JSONArray thresholds = withdrawCash.optJSONArray("thresholds");
                    // Requires exactly six entries, all positive; the loop stops at the first
                    // non-positive one, so the size check below fails. Example: [1,2,0,10,30,50]
                    // stops at the zero with two entries and is rejected, leaving rmbs unchanged.
                    if (thresholds != null && thresholds.length() == 6) {
                        ArrayList rmbs1 = new ArrayList<Integer>();
                        for (int i = 0; i < thresholds.length(); i++) {
                            int std = thresholds.optInt(i);
                            if (std > 0)
                                rmbs1.add(std);
                            else
                                break;
                        }
                        if (rmbs1.size() == 6)
                            rmbs = rmbs1;
                    }
                }
                if (config.has("splash_ad_open")) {
                    isOpenSplashAd = config.optBoolean("splash_ad_open");
                }
                if (config.has("splash_adv_type")) {
                    splashAdvType = config.optInt("splash_adv_type");
                }
                if (config.has("splash_show_type")) {
                    splashShowType = config.optInt("splash_show_type");
                }

                if (config.optJSONObject("active") != null) {
                    JSONObject act = config.optJSONObject("active");
                    hotActivityData model = new hotActivityData();
                    model.imageUrl = act.optString("image");
                    model.url = act.optString("link");
                    model.title = act.optString("name");
                    model.des = act.optString("title");
                    float imageHeight = act.optInt("image_height") * 1.0f;
                    float imageWidth = act.optInt("image_width");
                    // Stores height over width as a float ratio, e.g. 300 high and 600 wide gives
                    // 0.5.
                    model.hw = imageHeight / imageWidth;

                    // The activity counts only with both an image and a link; otherwise the switch
                    // is turned off and any previously stored entry stays in the list.
                    if (model.imageUrl != null && model.imageUrl.length() > 0 && model.url != null && model.url.length() > 0) {

                        hotDataArray.clear();//保证只有1个
                        hotDataArray.add(model);
                        isOpenHotAct = true;
                    } else {
                        isOpenHotAct = false;
                    }


                } else {
                    isOpenHotAct = false;
                }

                JSONObject lottery = config.optJSONObject("lottery");
                if (lottery != null) {
                    lotteryConfig.parse(lottery);
                }
                // e.g. "ad_platforms": {"BAIDU": {"app_id": "..."}}
                JSONObject platforms = config.optJSONObject("ad_platforms");
                if (platforms != null) {
                    for (java.util.Iterator<String> it = platforms.keys(); it.hasNext(); ) {
                        String name = it.next();
                        JSONObject platform = platforms.optJSONObject(name);
                        if (platform != null) {
                            AdPlatformConfig platformConfig = new AdPlatformConfig();
                            platformConfig.appId = platform.optString("app_id");
                            platformConfigs.put(name, platformConfig);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call restarts the hourly timer before requesting, so a manual call pushes the next
     * automatic fetch an hour out.
     */
    public void getConfig() {
        //开启计时器
        startTimer();
        httpRequestManager.getInstance(mContext).getConfig(new httpNormalHandler() {
            @Override
            public void onSuccess(Object object) {
                Response<Map> response = (Response<Map>) object;
                JSONObject jsonObject = new JSONObject(response.body());
                // Only status 1 is treated as success; any other status leaves the saved data and
                // the fields unchanged.
                int status = jsonObject.optInt("status");

                // 成功时
                if (status == 1) {

                    JSONObject data = jsonObject.optJSONObject("data");
                    SharedPreferences preferences = mContext.getSharedPreferences("ConfigManagerData", Context.MODE_PRIVATE);
                    if (data != null && data.length() > 0) {
                        String dataStr = data.toString();
                        // The raw data object is persisted so the constructor can rebuild the same
                        // state on the next launch without a network call.
                        preferences.edit().putString("data", dataStr).commit();
                    }

                    JSONObject config = data == null ? null : data.optJSONObject("config");
                    if (config != null && config.has("coin_open")) {
                        //只有第一次走这里
                        int isgs = preferences.getInt("isGSing", -1);
                        // isGSing is written only when no value is stored yet, so coin_open in
                        // later configs never changes it; the stored value is the inverse of
                        // coin_open.
                        if (isgs == -1) {
                            isGSing = !config.optBoolean("coin_open");
                            preferences.edit().putInt("isGSing", isGSing ? 1 : 0).commit();
                        }
                    }
                    // Parsing happens after saving, so the fields match what was persisted.
                    parseData(data);
                }
            }

            @Override
            public void onFailed(Object object) {
                Log.v("getConfigonFailed", object.toString());
            }
        });
    }


    //开启一个计时器
    private void startTimer() {
        // Cancels any previous timer first, so repeated getConfig calls never stack fetches; a
        // cancelled Timer or TimerTask cannot be scheduled again, so new ones are always created.
        stopTimer();
        if (getConfigTimer == null) {
            getConfigTimer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    getConfig();
                }
            };
        }
        // One-shot delay of 3,600,000 ms; the task calls getConfig, which arms the next delay, so
        // the fetch recurs hourly.
        if (getConfigTimer != null && timerTask != null)
            getConfigTimer.schedule(timerTask, 1000 * 60 * 60);//一小时服务器获取一次
    }

    private void stopTimer() {
        if (getConfigTimer != null) {
            getConfigTimer.cancel();
            getConfigTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    //获取分享配图数据
    public void getShareImageConfig() {
        final SharedPreferences sp = mContext.getSharedPreferences("shareImages", Context.MODE_PRIVATE);
        long requesttime = sp.getLong("requestTime", 0);

        long now = System.currentTimeMillis();//毫秒
        // A stored time of 0 means no request was made, or a failed download reset it, so the
        // request goes ahead.
        if (requesttime != 0) {
            long elapsed = now - requesttime;
            // The product is 604,800,000 ms, which fits in an int, so it does not overflow.
            long oneweek = 1000 * 60 * 60 * 24 * 7;
            if (elapsed < oneweek) {
                //放弃请求
                return;
            }
        }
        // The time is stored before the download starts, so calls made during the download are
        // skipped; the failure listeners reset it to 0 to allow a retry.
        sp.edit().putLong("requestTime", now).commit();

        //开始请求
        String downloadUrl = "";
        userInfoModel userInfo = userInfoModel.getInstance(mContext);
        // Sex 1 and 2 pick gendered lists; any other value picks the general list.
        if (userInfo.sex == 1) {
            //男性
            downloadUrl = "http://config.example/conf/man_share.json";
        } else if (userInfo.sex == 2) {
            //女性
            downloadUrl = "http://config.example/conf/femal_share.json";
        } else {
            //未知用户
            downloadUrl = "http://config.example/conf/normal_share.json";
        }
        AndroidDownloadManager downloadManager = new AndroidDownloadManager(mContext, downloadUrl);
        downloadManager.setListener(new DownloadManagerListener() {
            @Override
            public void onSuccess(String downLoadPath) {
                //文件下载成功
                //进行解析，然后再下载里面的图片
                JSONArray array = Util.getJsonFile(downLoadPath);
                parseJsonArray(array);
            }

            @Override
            public void onFailed(Throwable e) {
                // Resetting requestTime to 0 lets the next call fetch again instead of waiting a
                // week.
                sp.edit().putLong("requestTime", 0).commit();
            }

            @Override
            public void onPrepare() {

            }
        });
        downloadManager.download();
    }

    /**
     * Matching uses the file name from getFileNameByUrl rather than the full URL, so an image
     * whose name is already cached is kept and not downloaded again.
     */
    private void parseJsonArray(JSONArray array) {
        if (array != null && array.length() != 0) {

            // Both lists are reused and cleared on each call, so they reflect only the latest
            // share list.
            if (baoliuArray == null) {
                baoliuArray = new ArrayList<>();
            } else {
                baoliuArray.clear();
            }
            if (downloadArray == null) {
                downloadArray = new ArrayList<>();
            } else {
                downloadArray.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    String url = jsonObject.optString("img_url");
                    String urlName = AndroidDownloadManager.getFileNameByUrl(url);
                    boolean isNew = true;
                    if (shareImages != null) {
                        for (int j = 0; j < shareImages.size(); j++) {
                            String oldimg = shareImages.get(j);
                            String oldimgName = AndroidDownloadManager.getFileNameByUrl(oldimg);
                            if (urlName.equals(oldimgName)) {
                                isNew = false;
                                //队列中存在
                                baoliuArray.add(shareImages.get(j));
                                break;
                            }
                        }
                    }
                    if (isNew) {
                        //进行下载
                        baoliuArray.add(url);
                        downloadArray.add(url);
                    }
                }
            }

            //遍历下载内容
            if (downloadArray != null && downloadArray.size() > 0) {
                // Each download runs independently; its listener then adds the file and prunes one
                // stale entry.
                for (int i = 0; i < downloadArray.size(); i++) {
                    String dURL = downloadArray.get(i);
                    downloadImage(dURL);
                }
            }
        }
    }

    private void downloadImage(String url) {
        // Empty URLs, such as those from entries lacking img_url, are skipped.
        if (url == null || url.length() == 0)
            return;
        AndroidDownloadManager downloadManager = new AndroidDownloadManager(mContext, url);
        downloadManager.setListener(new DownloadManagerListener() {
            @Override
            public void onSuccess(String downLoadPath) {
                //下载成功,把下载路径加入到保存数组中去
                for (int i = 0; i < shareImages.size(); i++) {
                    String img = shareImages.get(i);
                    boolean isdelete = true;
                    for (int j = 0; j < baoliuArray.size(); j++) {
                        String baoliu = AndroidDownloadManager.getFileNameByUrl(baoliuArray.get(j));//当前保留的图片
                        if (AndroidDownloadManager.getFileNameByUrl(img).equals(baoliu)) {
                            //不需要删除
                            isdelete = false;
                            break;
                        }
                    }
                    if (isdelete) {
                        shareImages.remove(img);
                        //删除本地文件
                        Util.deleteSingleFile(img);
                        break;
                    }
                }
                // The new local path is appended and the whole list is persisted, so the
                // constructor restores it on the next launch.
                shareImages.add(downLoadPath);
                JSONArray array = new JSONArray(shareImages);
                mContext.getSharedPreferences("shareImages", Context.MODE_PRIVATE).edit().
                        putString("shareImgsNameStr", array.toString()).commit();

            }

            @Override
            public void onFailed(Throwable e) {
                // Resetting requestTime to 0 lets the next getShareImageConfig call run again
                // instead of waiting a week.
                mContext.getSharedPreferences("shareImages", Context.MODE_PRIVATE).edit().putLong("requestTime", 0).commit();
            }

            @Override
            public void onPrepare() {

            }
        });
        downloadManager.download();
    }

    /**
     * The callback receives the whole gameDataMap, including records restored earlier from
     * storage, not only this game's.
     */
    public interface getGameRecordHandler {
        void getRecord(Map<String, String> records);
    }

    //获取游戏数据
    public void getGameRecord(int gameID,final getGameRecordHandler handler) {
        // On success the response replaces the stored records for the current user.
        httpRequestManager.getInstance(mContext).getGameRecord(gameID, new httpNormalHandler() {
            @Override
            public void onSuccess(Object jsonObject) {
                Response<Map> response = (Response<Map>) jsonObject;
                JSONObject jsonObj = new JSONObject(response.body());
                int status = jsonObj.optInt("status");
                if (status == 1) {
                    //存储到本地
                    JSONObject dataJsonObject = jsonObj.optJSONObject("data");
                    if (dataJsonObject == null) {
                        return;
                    }
                    //本地存储游戏数据,获取当前用户ID
                    userInfoModel uinfoModel = userInfoModel.getInstance(mContext);
                    SharedPreferences h5GPre = mContext.getSharedPreferences("H5GameRecordData", Context.MODE_PRIVATE);
                    String recordKey = String.format("record_%d", uinfoModel.uuid);
                    h5GPre.edit().putString(recordKey, dataJsonObject.toString()).commit();

                    Log.e("getGameRecordSuccess", dataJsonObject.toString());

                    if (dataJsonObject != null) {
                        JSONArray recordArray = dataJsonObject.optJSONArray("records");
                        if (recordArray != null && recordArray.length() > 0) {
                            for (int i = 0; i < recordArray.length(); i++) {
                                JSONObject obj = recordArray.optJSONObject(i);
                                String gameid = obj.optString("game_id");
                                String record = obj.optString("record");
                                // An existing entry for the same game id is overwritten with the
                                // server's record.
                                gameDataMap.put(gameid, record);
                            }
                            // The handler is called only when the response has a non-empty records
                            // array; otherwise it is never called.
                            if (handler != null) {
                                handler.getRecord(gameDataMap);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                // Failures are only logged; the handler is not called and gameDataMap keeps its
                // previous contents.
                Log.e("getGameRecordFailed", String.format("gameid:%d  error:%s", gameID,  error.toString()));
            }
        });
    }
}
