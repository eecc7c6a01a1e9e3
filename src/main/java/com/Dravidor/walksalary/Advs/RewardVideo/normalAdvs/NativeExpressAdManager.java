/*
 * Manages template ads from the ad SDK for four screen slots, keeping one lazily created instance
 * per slot type in static fields. Each instance holds a queue of preloaded ads. ShowAdv renders
 * the queue's head into a caller's FrameLayout; when the queue is empty it requests a batch and
 * renders the first ad when the batch arrives, and it tops the queue up once one or fewer remain.
 * Listeners bound to each ad place the rendered view, report show, click, download and play events
 * through uploadLog, and on render failure drop the slot's instance.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.normalAdvs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.Dravidor.walksalary.CommonUtil.AllDefine;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.TTAdManagerHolder;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdManager {

    /**
     * One instance per slot type, filled by getinstanceWithType and cleared by removeInstance:
     * type 0 uses walkPageAdvInstance, 1 uses normalPopWindowAdvInstance, 2 uses myPageAdvInstance
     * and 4 uses doubleGoldWindowAdvInstance.
     */
    private static NativeExpressAdManager walkPageAdvInstance;
    private static NativeExpressAdManager normalPopWindowAdvInstance;
    private static NativeExpressAdManager myPageAdvInstance;
    private static NativeExpressAdManager doubleGoldWindowAdvInstance;

    /**
     * Queue of ads that are loaded but not yet shown; ShowAdv takes from index 0,
     * onNativeExpressAdLoad takes its batch's first ad, and new batches are appended at the end.
     */
    private ArrayList<TTNativeExpressAd> NativeAdvs;
    private Context mContext;
    private int type; //0 walk   1 normal   2 my page   4 double gold
    private TTAdNative mNative;
    private String codeId;
    private int expressViewWidth;
    private int expressViewHeight;
    private TTNativeExpressAd nativeExpressAd;
    /**
     * Set on the first onDownloadActive report and cleared by onIdle, so the downloading toast
     * shows once per active stretch; this one field is shared by every ad this instance binds.
     */
    private boolean mHasShowDownloadActive;


    /**
     * Public, so calling it directly gives an instance that no static slot tracks; only
     * getinstanceWithType registers one. The SDK version toast and the permission request run once
     * per construction, and the request runs only when the "sla" preference is 1.
     */
    public NativeExpressAdManager(Context mContext, int type){
        this.mContext = mContext;
        this.type = type ;

        TTAdManager ttAdManager = TTAdManagerHolder.get();
        mNative = ttAdManager.createAdNative(mContext);

        //SDK_版本号检查
        String version = ttAdManager.getSDKVersion();
        Util.DebugPopToast(version,mContext);

        SharedPreferences pref = mContext.getSharedPreferences("popSLA",Context.MODE_PRIVATE);
        int sla = pref.getInt("sla",0);
        if (sla == 1) ttAdManager.requestPermissionIfNecessary(mContext);           //动态获取权限


        NativeAdvs = new ArrayList<TTNativeExpressAd>();
        initCodeid();
    }

    /**
     * All four types share the same code id and a 250 dp height; only the width margin differs.
     * For example, if px2dp turns the screen width into 360, the width is 330 for types 0 and 2
     * and 306 for types 1 and 4. Any other type leaves codeId null and both sizes at 0.
     */
    private void initCodeid() {

        if (type == 0) { //in walk page
            codeId = AllDefine.Chuanshanjia_tuwen;
            expressViewWidth = Util.px2dp(Util.getScreenWidth(mContext),mContext) - 30;
            expressViewHeight = 250;

        }else if (type == 1) { //in normal pop window
            codeId = AllDefine.Chuanshanjia_tuwen;
            expressViewHeight = 250;
            expressViewWidth = Util.px2dp(Util.getScreenWidth(mContext),mContext) - 54;

        }else if (type == 4) { //in double gold pop window
            codeId = AllDefine.Chuanshanjia_tuwen;
            expressViewHeight = 250;
            expressViewWidth = Util.px2dp(Util.getScreenWidth(mContext),mContext) - 54;

        }else if (type == 2) { //in my page
            codeId = AllDefine.Chuanshanjia_tuwen;
            expressViewWidth = Util.px2dp(Util.getScreenWidth(mContext),mContext) - 30;
            expressViewHeight = 250;
        }
    }

    /**
     * Empties the queue, drops mNative and clears this type's static slot, so the next
     * getinstanceWithType call for the type builds a fresh manager. Callers that still hold this
     * object can load again because loadAdv recreates mNative when it is null.
     */
    private void removeInstance() {
        if(NativeAdvs!=null && NativeAdvs.size() > 0) {
            NativeAdvs.clear();
        }
        mNative = null;

        if (type == 0) {
            walkPageAdvInstance = null;

        }else if (type == 1) {
            normalPopWindowAdvInstance = null;

        }else if (type == 4) {
            doubleGoldWindowAdvInstance = null;

        }else if (type == 2) { //in my page
            myPageAdvInstance = null;
        }
    }

    /**
     * Types other than 0, 1, 2 and 4 get null. The Context is used only when the slot is empty or
     * its Context is a destroyed activity; otherwise an instance keeps the Context it was built with.
     */
    public static synchronized NativeExpressAdManager getinstanceWithType(Context context , int type){


        if (type==0) {
            if (walkPageAdvInstance == null || isDestroyed(walkPageAdvInstance.mContext)) {
                walkPageAdvInstance = new NativeExpressAdManager(context, type);
            }
            return walkPageAdvInstance;
        }

        else if (type == 1) {
            if (normalPopWindowAdvInstance == null || isDestroyed(normalPopWindowAdvInstance.mContext)) {
                normalPopWindowAdvInstance = new NativeExpressAdManager(context, type);
            }
            return normalPopWindowAdvInstance;
        }

        else if (type == 2) {
            if (myPageAdvInstance == null || isDestroyed(myPageAdvInstance.mContext)) {
                myPageAdvInstance = new NativeExpressAdManager(context, type);
            }
            return myPageAdvInstance;

        }else if (type == 4) {
            if (doubleGoldWindowAdvInstance == null || isDestroyed(doubleGoldWindowAdvInstance.mContext)) {
                doubleGoldWindowAdvInstance = new NativeExpressAdManager(context, type);
            }
            return doubleGoldWindowAdvInstance;

        }
        return null;
    }

    private static boolean isDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public void ShowAdv(FrameLayout mExpressContainer , String page ,String pos) {

        //广告未开启时，清空并隐藏容器
        if (ConfigManager.getInstance(mContext).getIsOpenAd() == false) {
            mExpressContainer.removeAllViews();
            mExpressContainer.setVisibility(View.GONE);
            return;
        }

        if (NativeAdvs == null) {
            NativeAdvs = new ArrayList<>();
        }

        // Records whether this call already requested ads for the container, so the top-up below
        // does not send a second request in the same call.
        boolean loaded = false;   //本次是否已发起加载

        if (NativeAdvs!=null && NativeAdvs.size() > 0) {

            TTNativeExpressAd ad = NativeAdvs.get(0); //先用预先加载的广告
            bindAdListener(ad, mExpressContainer, page, pos);
            // The listener is bound before render so the render callbacks, which place the view
            // into the container, are in place when rendering reports back.
            ad.render();
            NativeAdvs.remove(0); //用掉一个了

        }else{
            loadAdv(mExpressContainer, 3 ,page ,pos); //没有备用广告，加载并直接展示
            loaded = true;
        }

        //备用广告不足时预加载
        if (NativeAdvs!=null && NativeAdvs.size() <= 1 && loaded == false) {
            // Worked cases: with 2 queued, one is shown and 1 remains, so a batch of 3 is
            // preloaded without a container. With 3 queued, 2 remain and nothing is requested.
            // With 0 queued, the request above already ran and loaded skips this step.
            loadAdv(null, 3 ,page ,pos);
        }
    }

    /**
     * count sets how many ads the SDK is asked for; a null container means preload only, and the
     * results just join the queue.
     */
    public void loadAdv(final FrameLayout mExpressContainer, int count ,String page, String pos) {

        if (ConfigManager.getInstance(mContext).getIsOpenAd() == false) {
            mExpressContainer.removeAllViews();
            mExpressContainer.setVisibility(View.GONE);
            return;
        }

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(count) //请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(expressViewWidth, expressViewHeight)
                .build();

        // mNative is null after removeInstance, so it is rebuilt here before loading.
        if (mNative == null) {
            mNative = TTAdManagerHolder.get().createAdNative(mContext);
        }

        mNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Util.DebugPopToast("load error : " + code + ", " + message,mContext);
                if (mExpressContainer != null) {
                    mExpressContainer.removeAllViews();
                    mExpressContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // An empty batch leaves both the queue and the container untouched.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                if (NativeAdvs != null) {
                    // The whole batch is queued first, including the ad about to be shown.
                    NativeAdvs.addAll(ads);

                }

                //有容器时直接展示第一条
                if (mExpressContainer!=null) {
                        TTNativeExpressAd ad = ads.get(0);
                        bindAdListener(ad, mExpressContainer, page, pos);
                        ad.render();
                    // The shown ad is then removed, so ads queued before this batch stay queued.
                    if (NativeAdvs != null && NativeAdvs.size() > 0) {
                        NativeAdvs.remove(ad); //用掉一个了
                    }
                }

            }
        });
    }

    /**
     * Sends one ad event as JSON: the caller's page and pos, fixed origin and type constants, and
     * act naming the event. null is passed as the second argument, so nothing here handles the
     * upload's result.
     */
    private void uploadLog(String page, String pos, String act) {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pos", pos);
        jsonObject.addProperty("origin", AllDefine.uploadAdvOrigin.uploadAdvOrigin_CSJ); //穿山甲
        jsonObject.addProperty("type", AllDefine.uploadAdvType.uploadAdvType_pic); //图片
        jsonObject.addProperty("act", act);

        httpRequestManager httpRm = httpRequestManager.getInstance(mContext);
        httpRm.uploadAdvInfo(jsonObject, null);

    }

    /**
     * Every callback below captures page and pos, so each reported event carries the labels of the
     * ShowAdv or loadAdv call that bound this ad.
     */
    private void bindAdListener(final TTNativeExpressAd ad, final FrameLayout mExpressContainer ,String page, String pos) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Util.DebugPopToast("广告被点击",mContext);
                uploadLog(page, pos, AllDefine.uploadAdvAct.uploadAdvAct_click);
            }

            @Override
            public void onAdShow(View view, int type) {
                Util.DebugPopToast("广告展示",mContext);
                uploadLog(page, pos, AllDefine.uploadAdvAct.uploadAdvAct_show);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Util.DebugPopToast(msg + " code:" + code,mContext);
                // The views are hidden only when the container holds no earlier view, so a
                // previous ad stays visible. Both this branch and onRenderSuccess require the
                // container's parent to be a View.
                if (mExpressContainer!=null && mExpressContainer.getChildCount() == 0) { //如果没有广告图片的话，就不显示这布局
                    mExpressContainer.setVisibility(View.GONE);
                    ((View)mExpressContainer.getParent()).setVisibility(View.GONE);
                }
                // After the failed ad is destroyed, removeInstance empties this type's queue and
                // static slot, so the next getinstanceWithType call for this type builds a new
                // manager.
                ad.destroy();
                removeInstance();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Util.DebugPopToast(" 渲染成功",mContext);
                if (mExpressContainer != null) {
                    // Clearing first keeps exactly one ad view in the container, replacing
                    // whatever an earlier render left.
                    mExpressContainer.removeAllViews();
                    mExpressContainer.addView(view);
                    mExpressContainer.setVisibility(View.VISIBLE);
                    ((View)mExpressContainer.getParent()).setVisibility(View.VISIBLE);
                }


            }
        });
        // The download and video callbacks mostly show debug toasts tagged with the instance type;
        // only a finished download and a completed video are reported through uploadLog.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                mHasShowDownloadActive = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Util.DebugPopToast(String.format("type:%d_下载中，点击下载区域暂停",type),mContext);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Util.DebugPopToast(String.format("type:%d_下载暂停，点击下载区域继续",type),mContext);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Util.DebugPopToast(String.format("type:%d_下载失败，点击下载区域重新下载",type),mContext);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Util.DebugPopToast(String.format("type:%d_下载完成，点击下载区域重新下载",type),mContext);
                uploadLog(page, pos, AllDefine.uploadAdvAct.uploadAdvAct_download);

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Util.DebugPopToast(String.format("type:%d_安装完成，点击下载区域打开",type),mContext);
            }
        });
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                Util.DebugPopToast(String.format("type:%d_视频加载中",type),mContext);

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                Util.DebugPopToast(String.format("type:%d_视频加载失败",type),mContext);

            }

            @Override
            public void onVideoAdStartPlay() {
                Util.DebugPopToast(String.format("type:%d_视频开始播放",type),mContext);

            }

            @Override
            public void onVideoAdPaused() {
                Util.DebugPopToast(String.format("type:%d_视频暂停",type),mContext);

            }

            @Override
            public void onVideoAdContinuePlay() {
                Util.DebugPopToast(String.format("type:%d_视频继续播放",type),mContext);
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete() {
                Util.DebugPopToast(String.format("type:%d_视频播放完成",type),mContext);
                uploadLog(page, pos, AllDefine.uploadAdvAct.uploadAdvAct_play);
            }

            @Override
            public void onClickRetry() {
                Util.DebugPopToast(String.format("type:%d_视频点击",type),mContext);
            }
        });

    }
}
