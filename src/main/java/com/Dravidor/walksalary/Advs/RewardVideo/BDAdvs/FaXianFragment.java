/*
 * Shows a scrolling feed of Baidu native content items in a refreshable list, fed by
 * NativeCPUManager callbacks and by any result already held in AdCache. onCreate builds the
 * manager, onCreateView wires the list, adapter and refresh listener and then tries the cache, and
 * requestAds sends a page request whose answer comes back through onAdLoaded, onNoAd or onAdError.
 * The ads list is the shared store: callbacks append to it or clear it during a refresh, and the
 * adapter and item click handler both read it by position. pageState and the error fields are read
 * by reportAdEvent, so they are set before each report.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.BDAdvs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Dravidor.walksalary.Advs.RewardVideo.AdvModel.AdvResult;
import com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager.NativeAdvLoader;
import com.Dravidor.walksalary.CommonUtil.AdConfig;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.ConfigManager.AdInfo;
import com.Dravidor.walksalary.ConfigManager.AdPlatformConfig;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.commonUI.RefreshAndLoadMoreView;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.androidquery.AQuery;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.nativecpu.CPUAdRequest;
import com.baidu.mobads.nativecpu.CpuLpFontSize;
import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FaXianFragment extends Fragment implements NativeCPUManager.CPUAdListener {
    public static final String TAG = FaXianFragment.class.getSimpleName();

    public RefreshAndLoadMoreView  refreshView;
    /**
     * Page counter; every request path pre-increments it, so the first request asks for page 2 and
     * each later one for the next number.
     */
    public int                     page = 1;
    /**
     * 1 only after a non-empty cached result has been shown, 0 after a network request or fill;
     * reportAdEvent uploads normalEventKey when it is 1 and eventKey otherwise, and passes it to
     * AdInfo.recordEvent.
     */
    public int                     pageState;
    /**
     * Set by onAdError and onNoAd just before the ERROR report; reportAdEvent attaches code and
     * reason as ac and am only for that key.
     */
    public int                     errorCode;
    public String                  errorReason;

    public ListView                listView;
    public NativeCPUManager        cpuManager;
    public CpuAdAdapter            adapter;
    /**
     * Backing store for CpuAdAdapter and the item click handler; list positions index straight
     * into it, so each change is followed by notifyDataSetChanged.
     */
    public List<IBasicCPUData>     ads = new ArrayList<>();
    /**
     * Set in onAttach and used as the Context for the manager, preferences, config and API client,
     * so those calls need the fragment attached.
     */
    public MainActivity            activity;

    public FaXianFragment() {}


    public static String getTagName() {
        return TAG;
    }

    public static List getAds(FaXianFragment fragment) {
        return fragment.ads;
    }

    public static MainActivity getHostActivity(FaXianFragment fragment) {
        return fragment.activity;
    }

    /**
     * Pre-increments and returns the new value, so from page 1 the first call yields 2; refresh,
     * load-more and unhide all go through it.
     */
    public static int nextPage(FaXianFragment fragment) {
        return ++fragment.page;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host throws ClassCastException here.
        this.activity = ((MainActivity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_GREEN_THEME);
        // onAttach runs before onCreate, so activity is already set when initCpuManager passes it
        // to the config and the manager.
        this.initCpuManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.adv_fragment_faxian, container ,false);

        this.refreshView = rootView.findViewById(R.id.refresh_container);
        // Both gestures ask for the next page; onAdLoaded tells them apart by isRefreshing and
        // clears the list only for a refresh.
        this.refreshView.setLoadAndRefreshListener(new RefreshAndLoadMoreView.LoadAndRefreshListener() {
            @Override
            public void onRefresh() {
                requestAds(nextPage(FaXianFragment.this));
            }

            @Override
            public void onLoadMore() {
                requestAds(nextPage(FaXianFragment.this));
            }
        });

        // Pushes the list below the status bar; the cast assumes refresh_container sits in a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.refreshView.getLayoutParams();
        layoutParams.topMargin = CommonUtils.getStatusBarHeight(this.activity);
        this.refreshView.setLayoutParams(layoutParams);

        this.listView = this.refreshView.getListView();
        this.listView.setCacheColorHint(android.graphics.Color.WHITE);

        // Built before loadCachedAds runs, since a cache hit calls notifyDataSetChanged on it at
        // once.
        this.adapter = new CpuAdAdapter(this.activity);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FaXianFragment.getTagName();
                // The clicked position indexes ads directly, so ads and the adapter's count must
                // stay in step.
                IBasicCPUData adItem = (IBasicCPUData) FaXianFragment.getAds(FaXianFragment.this).get(position);

                adItem.handleClick(view);
            }
        });

        this.listView.setAdapter(this.adapter);

        // Runs after setAdapter, so cached items appear as soon as they are added.
        this.loadCachedAds();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the spinner starts and the next page is
        // requested; onAdLoaded then sees isRefreshing and replaces the list instead of appending.
        if (!hidden) {
            this.refreshView.setRefreshing(true);
            this.requestAds( nextPage(this) );
        }
    }

    // 初始化Cpu管理器
    public final void initCpuManager() {
        // requestAds calls this before every request; only the first call builds a manager.
        if(this.cpuManager != null) {
            return;
        }

        // The AdConfig id is the default; a non-null BAIDU entry in the platform config replaces
        // it.
        String appId = AdConfig.BAIDU_APP_ID;
        ConfigManager appConfig = ConfigManager.getInstance(this.activity);
        if (appConfig.platformConfigs.containsKey("BAIDU")) {
            AdPlatformConfig config = appConfig.platformConfigs.get("BAIDU");
            if (config != null) {
                appId = config.appId;
            }
        }
        // This fragment receives every load, error, click and status callback.
        this.cpuManager = new NativeCPUManager(this.activity, appId, this);

        this.cpuManager.setLpFontSize(CpuLpFontSize.REGULAR);
        this.cpuManager.setLpDarkMode(false);
    }

    public final void loadCachedAds() {
        AdCache cache = AdCache.get();
        // No cache entry means no slot info yet: fetch AdInfo through NativeAdvLoader, tag and
        // store it, then request a fresh page.
        if (cache == null) {

            NativeAdvLoader loader = new NativeAdvLoader(this.activity, NativeAdvLoader.ADV_TYPE);
            AdInfo info = loader.loadAdInfo();
            if (null != info) {
                info.advType = NativeAdvLoader.ADV_TYPE;
                AdCache.save(activity, info);
            }

            this.pageState = 0;
            this.requestAds(++this.page);
            return;
        }

        // A cached result with at least one item is shown at once with pageState 1 and the four
        // cache events; a null result, null data or empty data falls back to a network request for
        // the next page.
        AdvResult result = cache.getResult();
        if (result != null) {
            // Unchecked cast: a wrong element type in result.data surfaces only when an item is
            // read.
            List<IBasicCPUData> tList = (List<IBasicCPUData>) result.data;
            if (tList != null && tList.size() > 0) {
                this.pageState = 1;
                this.reportAdEvent(AdConfig.AdEventKeys.REQUEST, AdConfig.AdEventKeys.REQUEST);
                this.reportAdEvent(AdConfig.AdEventKeys.CACHE_LOAD, AdConfig.AdEventKeys.CACHE_LOAD);
                this.reportAdEvent(AdConfig.AdEventKeys.LOADED, AdConfig.AdEventKeys.LOADED);
                this.reportAdEvent(AdConfig.AdEventKeys.CACHE_FILL, AdConfig.AdEventKeys.CACHE_FILL);
                this.ads.addAll(tList);
                this.adapter.notifyDataSetChanged();
            } else {
                this.pageState = 0;
                this.requestAds(++this.page);
            }
        } else {
            this.pageState = 0;
            this.requestAds(++this.page);
        }
    }

    // 请求广告数据
    public void requestAds(int loadPage) {

        this.initCpuManager();

        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);

        // A random UUID without dashes has 32 hex chars; the first 16 are kept in the baiduOutId
        // preferences, so later requests send the same id.
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("baiduOutId", 0);
        String userIdValue = sharedPreferences.getString("outId", "");
        if (TextUtils.isEmpty(userIdValue)) {
            userIdValue = UUID.randomUUID().toString().replace("-", "").substring(0, 16); // 16位
            sharedPreferences.edit().putString("outId", userIdValue).commit();
        }

        builder.setCustomUserId(userIdValue);

        this.cpuManager.setRequestParameter(builder.build());
        //设置联网超时，单位毫秒
        this.cpuManager.setRequestTimeoutMillis(10 * 1000);

        AdCache cache = AdCache.get();
        // Without a cache entry there is no channel id, so the request parameters are set but no
        // load is sent.
        if (cache == null){
            return;
        }
        AdInfo adInfo = cache.adInfo;
        // A non-numeric channelId throws NumberFormatException before any event is reported.
        int channelId = Integer.parseInt(adInfo.channelId);
        // Reset so REQUEST and LOAD go out under the network keys even after a cache hit.
        this.pageState = 0;

        reportAdEvent(AdConfig.AdEventKeys.REQUEST,AdConfig.AdEventKeys.REQUEST);
        reportAdEvent(AdConfig.AdEventKeys.LOAD,AdConfig.AdEventKeys.LOAD);

        this.cpuManager.loadAd(loadPage, channelId, true);
    }

    public final void reportAdEvent(String eventKey, String normalEventKey) {
        // Nothing is uploaded or recorded without a cache entry, since both need its AdInfo.
        AdCache cache = AdCache.get();
        if (cache == null){
            return;
        }

        AdInfo adInfo = cache.adInfo;
        JsonObject object = new JsonObject();
        object.addProperty("asc", AdConfig.AdFormatKeys.CONTENT_FEED);
        object.addProperty("at", AdConfig.AdDeviceKeys.BAIDU);
        object.addProperty("atn", AdConfig.AdInfoKeys.CPU_NAME);

        // Every call in this class passes the same key twice, so for those calls pageState changes
        // only what recordEvent receives.
        String event = this.pageState == 1 ? normalEventKey : eventKey;

        object.addProperty("act", event);

        if (eventKey.equals(AdConfig.AdEventKeys.ERROR)) {

            object.addProperty("ac",this.errorCode);
            object.addProperty("am",this.errorReason);
        }

        ApiClient client = ApiClient.getInstance(this.activity);
        client.uploadAdEvent(object, adInfo, null);

        // recordEvent gets the raw eventKey and the current pageState, whichever key was uploaded.
        adInfo.recordEvent(eventKey,this.activity,this.pageState);
    }

    /**
     * Adapter over the fragment's ads list; query is shared by all rows and handed to each row's
     * bindData.
     */
    public class CpuAdAdapter extends BaseAdapter {
        public AQuery query;

        public CpuAdAdapter(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.query = new AQuery(context);
        }

        public IBasicCPUData getItem(int position) {
            return (IBasicCPUData) FaXianFragment.getAds(FaXianFragment.this).get(position);
        }

        public int getCount() {
            return FaXianFragment.getAds(FaXianFragment.this).size();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            FaXianFragment.getTagName();
            String message = "position is " + position;
            IBasicCPUData adItem = this.getItem(position);
            // A recycled row is emptied and given a new NativeCPUView, so no child view carries
            // over between items.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adv_item_baidu_cpu, null);
            } else {
                ((ViewGroup) view).removeAllViews();
            }
            NativeCPUView cpuAdView = new NativeCPUView(FaXianFragment.getHostActivity(FaXianFragment.this));
            if (cpuAdView.getParent() != null) {
                ((ViewGroup) cpuAdView.getParent()).removeView(cpuAdView);
            }
            // 一般的数据赋值
            cpuAdView.bindData(adItem, this.query);
            ((ViewGroup) view).addView(cpuAdView);
            // 信息流曝光
            adItem.onImpression(view);
            return view;
        }
    }

    @Override
    public void onAdStatusChanged(String status) {
        if (!TextUtils.isEmpty(status) && this.ads != null) {
            for (int i = 0, len = this.ads.size(); i < len; ++i) {
                IBasicCPUData adItem = this.ads.get(i);
                if (adItem != null && adItem.isDownloadApp()) {
                    if (status.equals(adItem.getAppPackageName())) {
                        // 暂不处理下载状态
                    }
                }
            }
        }
    }

    @Override
    public void onAdError(String msg, int error) {
        // Stops the spinner, then stores code and message so reportAdEvent attaches them to the
        // ERROR event.
        this.refreshView.finishLoading();
        String errorMsg = "onAdError reason:" + msg;
        this.errorCode = error;
        this.errorReason = msg;
        this.reportAdEvent(AdConfig.AdEventKeys.ERROR,AdConfig.AdEventKeys.ERROR);
    }

    @Override
    public void onNoAd(String msg, int error) {
        // Handled the same way as onAdError, reported under the same ERROR key.
        this.refreshView.finishLoading();
        String errorMsg = "onNoAd reason:" + msg;
        this.errorCode = error;
        this.errorReason = msg;

        this.reportAdEvent(AdConfig.AdEventKeys.ERROR,AdConfig.AdEventKeys.ERROR);
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> ads) {
        // A refresh drops the old items even when the new page is empty; a load-more appends.
        if (this.refreshView.isRefreshing()) {
            this.ads.clear();
        }

        if (ads != null && ads.size() > 0) {
            // 列表增加广告数据
            this.ads.addAll(ads);
            // Back to 0 so FILL and LOADED use the network keys, even after a cached start.
            this.pageState = 0;
            this.reportAdEvent(AdConfig.AdEventKeys.FILL,AdConfig.AdEventKeys.FILL);
        }
        // Notified even when nothing was added, so a list cleared by a refresh shows empty.
        this.adapter.notifyDataSetChanged();
        this.refreshView.finishLoading();

        // LOADED is reported for every load callback, including an empty or null page.
        this.reportAdEvent(AdConfig.AdEventKeys.LOADED,AdConfig.AdEventKeys.LOADED);
    }

    @Override
    public void onAdClick() {
        this.reportAdEvent(AdConfig.AdEventKeys.CLICK,AdConfig.AdEventKeys.CLICK);
    }

    //  视频下载通知
    @Override
    public void onVideoDownloadSuccess() {
    }

    @Override
    public void onVideoDownloadFailed() {
    }
}
