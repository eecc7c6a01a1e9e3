/*
 * Keeps a queue of feed ads from the ad SDK behind one shared instance. getInstance builds the
 * manager once. getAdv hands out ads from the front of the queue and asks for another batch
 * whenever one or fewer remain, while loadAdv's listener appends each delivered batch to the back.
 * bindData does not use the queue; it attaches an ad's interaction callbacks to a view the caller
 * supplies.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.normalAdvs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.Dravidor.walksalary.CommonUtil.AllDefine;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdvManager {
    /**
     * Created on the first getInstance call; later calls ignore their Context argument and return
     * this same object.
     */
    private static NativeAdvManager instance;
    private TTAdNative mNativeAd;
    private ArrayList<TTFeedAd> mFeedAds;
    private Context mContext;

    public static synchronized NativeAdvManager getInstance(Context context){
        if (instance == null) {
            instance = new NativeAdvManager(context);
        }
        return instance;
    }

    public NativeAdvManager(Context context) {
        this.mContext = context;

        TTAdManager ttAdManager = TTAdManagerHolder.get();
        mNativeAd = ttAdManager.createAdNative(context);
        mFeedAds = new ArrayList<TTFeedAd>();

        SharedPreferences pref = context.getSharedPreferences("popSLA",Context.MODE_PRIVATE);
        int sla = pref.getInt("sla",0);
        // The permission request runs only when the "popSLA" preferences store 1 under "sla"; a
        // missing value reads as 0 and skips it.
        if (sla == 1) ttAdManager.requestPermissionIfNecessary(context);           //动态获取权限
    }

    /**
     * Called when a NormalActivity is destroyed. The shared instance may hold that activity as its
     * context, so it is dropped; the next getInstance builds a new one.
     */
    public static synchronized void onActivityDestroy() {
        instance = null;
    }

    public TTFeedAd getAdv() {
        // The refill starts before an ad is taken, but new ads reach the queue only when
        // onFeedAdLoad runs. So with 0 queued this call still returns null, and with 1 queued it
        // returns that ad while the batch of up to 3 arrives later.
        if (mFeedAds.size()<=1) {
            loadAdv();
        }
        if (mFeedAds.size() == 0) { return null;}
        TTFeedAd feedAd = mFeedAds.get(0);
        mFeedAds.remove(0);
        return feedAd;
    }

    public void loadAdv() {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AllDefine.Chuanshanjia_tuwen) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量
                .build();

        //加载广告回调接口
        mNativeAd.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Util.DebugPopToast(String.format("code:%d,message:%s",code,message),mContext);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    Util.DebugPopToast("没有加载到广告",mContext);
                    return;
                }
                // Ads are appended after any still queued, so getAdv keeps handing out the oldest
                // first.
                for (int i = 0; i < ads.size(); i++) {
                    mFeedAds.add(ads.get(i));
                }
            }
        });
    }

    /**
     * The view serves both as the container, which must therefore be a ViewGroup or the cast
     * throws, and as the clickable view; the callbacks only show debug toasts.
     */
    public static void bindData(View view, TTFeedAd tt, final Context context) {

        //元素绑定
        tt.registerViewForInteraction(
                (ViewGroup) view,//该View需要为ViewGroup
                view, //可点击的控件
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(TTNativeAd ad) {

                        Util.DebugPopToast("广告"+ad.getTitle() + "展示",context);
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                        Util.DebugPopToast("广告被点击",context);

                    }

                    //creative_button
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        Util.DebugPopToast("广告创意按钮被点击",context);
                    }
                });
    }
}
