/*
 * Keeps one ad manager per page type (0 to 4) in static slots, each holding a GDT NativeExpressAD
 * loader sized and coded for that type. ShowAdv or loadAdv requests ads, and the SDK calls back
 * onADLoaded, which pools the views and renders the first. onRenderSuccess then puts the view into
 * the container; type 3 instead opens GDTNativeActivity and reports success through
 * GDTAdvCompleteInterface when the ad closes. Failures and empty loads hide the container, and a
 * render failure also clears the type's static slot so the next factory call builds a fresh
 * instance. Show, click and close events are posted through uploadLog with the page and position
 * from the last ShowAdv or loadAdv call.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.GDTAdv;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.Dravidor.walksalary.CommonUtil.AllDefine;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.commonUI.ProgressDialogUtil;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.google.gson.JsonObject;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeExpressAdManager implements NativeExpressAD.NativeExpressADListener {
    private static String TAG = GDTNativeExpressAdManager.class.getSimpleName();
    /**
     * Only used for type 3: set by loadDoubleGoldAdv, told of an error by onNoAD and onRenderFail,
     * and told of success by onADClosed.
     */
    public GDTAdvCompleteInterface advCompleteInterface;//广告加载接口
    private String codeId;
    public Activity mActivity;
    /**
     * Selects the codeId and width in initCodeid, the static slot in removeInstance, and the type
     * 3 branches in the callbacks.
     */
    private int type; //广告页面编码
    //工厂
    private static GDTNativeExpressAdManager normalPopWindowAdvInstance; //普通弹窗广告管理器
    private static GDTNativeExpressAdManager doublePopWindowAdvInstance; //双倍金币弹窗广告管理器
    private static GDTNativeExpressAdManager doubleGoldInstance;//双倍金币首页激励广告
    private static GDTNativeExpressAdManager walkPageAdvInstance;//走路页面广告管理器
    private static GDTNativeExpressAdManager myPageAdvInstance;//我的页面广告管理器
    //弹窗广告数据
    private FrameLayout mExpressContainer;//弹窗广告容器
    //列表广告数据
    private NativeExpressAD nativeExpressAD;
    /**
     * Views that were loaded but not yet rendered. It is created only in ShowAdv and
     * loadDoubleGoldAdv, so while it is null, onADLoaded renders without pooling.
     */
    private ArrayList<NativeExpressADView> adViews;
    //广告尺寸
    private ADSize adSize;
    //双倍金币回调
    private myGDTHandler handler;
    /**
     * Non-null only after a type 3 render succeeded, so onADClosed reports success only for an ad
     * that was actually opened.
     */
    private Intent doubleIntent;//双倍金币页面跳转
    /**
     * The caller's id, echoed back unchanged in the GDTAdvCompleteInterface callbacks.
     */
    public int advID;//广告id
    //埋点数据
    private String uploadPage, uploadPos;//广告埋点数据

    //双倍金币回调接口
    public interface myGDTHandler {
        void onCloseAdv();
    }

    public void setHandler(myGDTHandler handler) {
        this.handler = handler;
    }

    /**
     * initCodeid must run first, because the loader below is built from the codeId and adSize it
     * sets. An unknown type leaves codeId null and the width 0.
     */
    public GDTNativeExpressAdManager(Activity activity, int type) {
        this.mActivity = activity;
        this.type = type;
        initCodeid();
        nativeExpressAD = new NativeExpressAD(mActivity, adSize, AllDefine.GDT_AppID, codeId, this); // 这里的Context必须为Activity
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
    }

    /**
     * 数据上传
     */
    private void uploadLog(String act) {
        JsonObject loguploadOb = new JsonObject();
        loguploadOb.addProperty("page", uploadPage);
        loguploadOb.addProperty("pos", uploadPos);
        loguploadOb.addProperty("origin", AllDefine.uploadAdvOrigin.uploadAdvOrigin_CSJ);
        loguploadOb.addProperty("type", AllDefine.uploadAdvType.uploadAdvType_pic);
        loguploadOb.addProperty("act", act);
        httpRequestManager.getInstance(mActivity).uploadAdvInfo(loguploadOb, null);
    }

    /**
     * 决定展示的广告类型并决定codeid
     */
    private void initCodeid() {
        // Width is in dp. For example, on a 360dp-wide screen, type 0 or 2 gets 360 - 30 = 330,
        // type 1 or 4 gets 360 - 54 - 20 = 286, and type 3 gets the full 360.
        int width = 0;
        switch (type) {
            case 0:
                //走路奖励页面图文
                codeId = AllDefine.GDT_tuwen;
                width = Util.px2dp(Util.getScreenWidth(mActivity), mActivity);
                width -= 30;
                break;
            case 1:
                //普通弹窗图文
                codeId = AllDefine.GDT_tuwen;
                width = Util.px2dp(Util.getScreenWidth(mActivity), mActivity);
                width -= 54;
                width -= 20;
                break;
            case 4:
                //双倍金币弹窗图文
                codeId = AllDefine.GDT_tuwen;
                width = Util.px2dp(Util.getScreenWidth(mActivity), mActivity);
                width -= 54;
                width -= 20;
                break;
            case 2:
                //我的页面图文
                codeId = AllDefine.GDT_tuwen;
                width = Util.px2dp(Util.getScreenWidth(mActivity), mActivity);
                width -= 30;
                break;
            case 3:
                //双倍金币首页激励广告大图
                codeId = AllDefine.GDT_bigTu;
                width = Util.px2dp(Util.getScreenWidth(mActivity), mActivity);
                break;

        }
        // AUTO_HEIGHT lets the SDK choose the height for the given width.
        adSize = new ADSize(width, ADSize.AUTO_HEIGHT);
    }


    /**
     * Runs after a render failure. Clearing the slot makes getinstanceWithType build a new
     * manager, and the null loader is rebuilt by loadAdv or loadDoubleGoldAdv if this object is
     * reused.
     */
    private void removeInstance() {
        if (adViews != null && adViews.size() > 0) {
            adViews.clear();
        }
        nativeExpressAD = null;
        if (type == 0) {
            walkPageAdvInstance = null;
        } else if (type == 1) {
            normalPopWindowAdvInstance = null;
        } else if (type == 2) {
            myPageAdvInstance = null;
        } else if (type == 3) {
            doubleGoldInstance = null;
        } else if (type == 4) {
            doublePopWindowAdvInstance = null;
        }
    }

    //工厂获得实例
    public static synchronized GDTNativeExpressAdManager getinstanceWithType(Activity activity, int Instancetype) {
        // The activity is used only when a slot is empty or its activity is destroyed, so later
        // calls keep the activity the instance was built with. Types outside 0 to 4 return null.
        if (Instancetype == 0) {
            if (walkPageAdvInstance == null || walkPageAdvInstance.mActivity.isDestroyed()) {
                walkPageAdvInstance = new GDTNativeExpressAdManager(activity, Instancetype);
            }
            return walkPageAdvInstance;
        } else if (Instancetype == 1) {
            if (normalPopWindowAdvInstance == null || normalPopWindowAdvInstance.mActivity.isDestroyed()) {
                normalPopWindowAdvInstance = new GDTNativeExpressAdManager(activity, Instancetype);
            }
            return normalPopWindowAdvInstance;
        } else if (Instancetype == 2) {
            if (myPageAdvInstance == null || myPageAdvInstance.mActivity.isDestroyed()) {
                myPageAdvInstance = new GDTNativeExpressAdManager(activity, Instancetype);
            }
            return myPageAdvInstance;
        } else if (Instancetype == 3) {
            //双倍金币页面
            if (doubleGoldInstance == null || doubleGoldInstance.mActivity.isDestroyed()) {
                doubleGoldInstance = new GDTNativeExpressAdManager(activity, Instancetype);
            }
            return doubleGoldInstance;
        } else if (Instancetype == 4) {
            if (doublePopWindowAdvInstance == null || doublePopWindowAdvInstance.mActivity.isDestroyed()) {
                doublePopWindowAdvInstance = new GDTNativeExpressAdManager(activity, Instancetype);
            }
            return doublePopWindowAdvInstance;
        } else {
            return null;
        }
    }

    /**
     * 展示广告
     */
    public void ShowAdv(FrameLayout express, String upload_page, String upload_pos) {
        // Stored before the ad switch is checked, so logs from a later load still carry this page
        // and position.
        uploadPage = upload_page;
        uploadPos = upload_pos;
        this.mExpressContainer = express;
        if (!ConfigManager.getInstance(mActivity).getIsOpenAd()) {
            //隐藏广告位
            express.removeAllViews();
            express.setVisibility(View.GONE);
            return;
        }
        if (adViews == null) {
            adViews = new ArrayList<>();
        }
        // A pooled view is rendered straight away; onRenderSuccess then moves it into the
        // container. With an empty pool, three ads are requested to refill it.
        if (adViews != null && adViews.size() > 0) {
            adViews.get(0).render();
            adViews.remove(0);
        } else {
            loadAdv(express, 3, upload_page, upload_pos);
        }
    }

    /**
     * 加载广告
     */
    public void loadAdv(FrameLayout express, int num, String upload_page, String upload_pos) {
        // When ads are switched off, the container is emptied and hidden, and no request is made.
        if (!ConfigManager.getInstance(mActivity).getIsOpenAd()) {
            //隐藏广告位
            express.removeAllViews();
            express.setVisibility(View.GONE);
            return;
        }
        uploadPage = upload_page;
        uploadPos = upload_pos;
        this.mExpressContainer = express;
        if (nativeExpressAD == null) {
            nativeExpressAD = new NativeExpressAD(mActivity, adSize, AllDefine.GDT_AppID, codeId, this); // 这里的Context必须为Activity
        }
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());

        nativeExpressAD.setVideoPlayPolicy(1);
        // The result arrives asynchronously in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(num); // 请求广告
    }

    /**
     * 加载双倍金币广告资源（这里必须才激励页面单独处理，因为这里必须大图）
     */
    public void loadDoubleGoldAdv(GDTAdvCompleteInterface doubleGoldGDTAdvComplete, int advid) {
        // The progress dialog stays up until onRenderSuccess, onRenderFail or onNoAD dismisses it.
        ProgressDialogUtil.showProgressDialog(mActivity);
        advID = advid;
        advCompleteInterface = doubleGoldGDTAdvComplete;
        // Cleared so that a view from an earlier round is not read before the new render succeeds.
        renderSuccessAdView = null;
        uploadLog(AllDefine.uploadAdvAct.uploadAdvAct_load);
        if (nativeExpressAD == null) {
            nativeExpressAD = new NativeExpressAD(mActivity, adSize, AllDefine.GDT_AppID, codeId, this); // 这里的Context必须为Activity
        }
        if (adViews == null) {
            adViews = new ArrayList<>();
        }
        if (adViews != null && adViews.size() > 0) {
            NativeExpressADView view = adViews.get(0);
            // The media listener is attached only when the pattern type is 2, the same rule used
            // in onADLoaded.
            if (view.getBoundData().getAdPatternType() == 2) {
                view.setMediaListener(mediaListener);
            }
            view.render();
            adViews.remove(0);
        } else {
            // This check can only see null if the first one is skipped. It does not change the
            // result, because the loader was already created above.
            if (nativeExpressAD == null) {
                nativeExpressAD = new NativeExpressAD(mActivity, adSize, AllDefine.GDT_AppID, codeId, this); // 这里的Context必须为Activity
            }
            nativeExpressAD.loadAD(3); // 请求广告
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // An empty or null list does nothing. The caller then gets neither a success nor an error
        // callback.
        if (list != null && list.size() != 0) {
            //网盟返回了一条数据，是否展示，根据开发者具体需求进行判断
            if (adViews != null) {
                adViews.addAll(list);
            }
            // Type 3 has no container but still renders, because onRenderSuccess opens the
            // activity for it.
            if (mExpressContainer != null || type == 3) {
                NativeExpressADView gdtExpressADView = list.get(0);
                if (gdtExpressADView.getBoundData().getAdPatternType() == 2) {
                    gdtExpressADView.setMediaListener(mediaListener);
                }
                gdtExpressADView.render();
                // Removes the view just rendered from the pool; the others remain for later
                // ShowAdv calls.
                if (adViews != null && adViews.size() > 0) {
                    adViews.remove(gdtExpressADView);
                }
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        ProgressDialogUtil.dismiss();
        if (type == 3 && advCompleteInterface != null) {
            advCompleteInterface.onGDTAdvError(advID);
        }
        // The container is hidden only if it holds no earlier ad, so a view that is already shown
        // stays visible.
        if (mExpressContainer != null && mExpressContainer.getChildCount() == 0) {
            mExpressContainer.setVisibility(View.GONE);
            ((View) mExpressContainer.getParent()).setVisibility(View.GONE);
        }
        // The failed view is destroyed, and the manager drops itself from its static slot.
        nativeExpressADView.destroy();
        removeInstance();
    }

    /**
     * Public so that code outside this class can reach the rendered type 3 view after
     * GDTNativeActivity starts.
     */
    public NativeExpressADView renderSuccessAdView;//视频播放页面

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        ProgressDialogUtil.dismiss();
        // Type 3 returns before uploadLog, so no show event is logged for it here.
        if (type == 3) {
            renderSuccessAdView = nativeExpressADView;
            doubleIntent = new Intent(mActivity, GDTNativeActivity.class);
            mActivity.startActivity(doubleIntent);
            return;
        }
        if (mExpressContainer != null) {
            mExpressContainer.removeAllViews();
            mExpressContainer.addView(nativeExpressADView);
            // Reapplies this type's width and auto height to the view after it is attached.
            nativeExpressADView.setAdSize(adSize);
            mExpressContainer.setVisibility(View.VISIBLE);
            ((View) mExpressContainer.getParent()).setVisibility(View.VISIBLE);
        }
        uploadLog(AllDefine.uploadAdvAct.uploadAdvAct_show);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        uploadLog(AllDefine.uploadAdvAct.uploadAdvAct_click);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        uploadLog(AllDefine.uploadAdvAct.uploadAdvAct_close);

        if (type == 3 && doubleIntent != null) {
            if (handler != null) {
                handler.onCloseAdv();
            }
            if (advCompleteInterface != null) {
                advCompleteInterface.onGDTAdvSuccess(advID);
            }
        }

        // Hides both the container and its parent, matching how onRenderSuccess showed them.
        if (mExpressContainer != null) {
            mExpressContainer.setVisibility(View.GONE);
            ((View) mExpressContainer.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onNoAD(AdError adError) {
        ProgressDialogUtil.dismiss();
        if (type == 3 && advCompleteInterface != null) {
            advCompleteInterface.onGDTAdvError(advID);
        }
        // Same rule as in onRenderFail: hide only when nothing is shown. Unlike a render failure,
        // the instance keeps its static slot.
        if (mExpressContainer != null && mExpressContainer.getChildCount() == 0) {
            mExpressContainer.setVisibility(View.GONE);
            ((View) mExpressContainer.getParent()).setVisibility(View.GONE);
        }
    }

    //视频监听回调
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Log.i(TAG, "onVideoReady");
        }
    };

    //广告加载接口
    public interface GDTAdvCompleteInterface {
        void onGDTAdvSuccess(int advID);

        void onGDTAdvError(int advID);
    }
}
