/*
 * Picks which ad network serves a given ad slot. The constructor reads a per-slot network string
 * ("csj", "gdt" or "both") from ConfigManager. loadNormalAdv routes a native ad into a container
 * through NativeExpressAdManager or GDTNativeExpressAdManager. loadVideoAdv plays a rewarded video
 * through RewardVideoAdvManager or GDTNativeExpressAdManager and reports the result to a
 * nativeAdvHandler as a map. The network string is read once, so a later config change needs a new
 * instance.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager;

import android.app.Activity;
import android.widget.FrameLayout;

import com.Dravidor.walksalary.Advs.RewardVideo.GDTAdv.GDTNativeExpressAdManager;
import com.Dravidor.walksalary.Advs.RewardVideo.RewardVideoAdvHandler;
import com.Dravidor.walksalary.Advs.RewardVideo.RewardVideoAdvManager;
import com.Dravidor.walksalary.Advs.RewardVideo.normalAdvs.NativeExpressAdManager;
import com.Dravidor.walksalary.CommonUtil.AllDefine;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;

import java.util.HashMap;
import java.util.Map;

//统一管理原生广告和激励视频广告,根据配置信息,选择适当的广告加载
public class BaseNativeAdvManager {

    //普通横幅原生 信息流渲染
    public static final int normalPopWindowAdv = 1;

    //我的页面横幅 原生 信息流渲染
    public static final int myPageAdv = 2;

    //踩中2倍弹窗横幅
    public static final int doublePopWindowAdv = 4;

    //主页广告
    public static final int walkPageAdv = 0;

    //踩中3倍金币广告
    public static final int doubleGold = 3;

    //任务中福利广告
    public static final int missionVideoAdv = 5;

    //邀请好友两步就赚中间的视频广告
    public static final int h5GameVideoAdv = 6;

    /**
     * Used for the config lookup and passed to every ad manager this class creates.
     */
    private Activity mActivity;
    /**
     * One of the slot constants above; it selects both the config field and the per-slot ad
     * manager instance.
     */
    private int pos;
    /**
     * Set once by initType and read on every load call.
     */
    private String type;

    public BaseNativeAdvManager(Activity activity, int pos)
    {
        mActivity = activity;
        this.pos = pos;

        initType();
    }

    /**
     * Maps the slot constant to its config field; the doubleGold slot reads the video ad setting
     * rather than a banner one.
     */
    private void initType()
    {
        ConfigManager configManager = ConfigManager.getInstance(mActivity);
        switch (pos)
        {
            case walkPageAdv:
                type = configManager.zouzouAdvPosType;
                break;
            case normalPopWindowAdv:
                type = configManager.normalPopWindowAdvType;
                break;
            case myPageAdv:
                type = configManager.mypageAdvPosType;
                break;
            case doubleGold:
                //是否要轮询呢?
                type = configManager.doubleGoldVideoAdvType;
                break;
            case doublePopWindowAdv:
                type = configManager.doublePopWindowAdvType;
                break;
            case missionVideoAdv:
                type = configManager.missionVideoAdvType;
                break;
            case h5GameVideoAdv:
                type = configManager.h5GameVideoAdvType;
                break;
        }
    }

    //自动渲染 决定是否自动渲染
    public void loadNormalAdv(FrameLayout adContainer, String userId, String amount,boolean render)
    {
        String _type = type;

        // For "both" each call flips a fair coin, e.g. a rand of 1234 gives 34, which is below 50,
        // so csj.
        if(_type.equals("both"))
        {
            int rand = (int)(Math.random() * Integer.MAX_VALUE);
            if(rand % 100 < 50)
                _type = "csj";
            else
                _type = "gdt";
        }

        if(_type.equals("csj"))
        {
            NativeExpressAdManager nativeExpressAdManager = NativeExpressAdManager.getinstanceWithType(mActivity,pos);
            // render true calls loadAdv with 1, and false calls ShowAdv instead.
            if(render)
                nativeExpressAdManager.loadAdv(adContainer,1,userId,amount);
            else
                nativeExpressAdManager.ShowAdv(adContainer,userId,amount);
        }else if(_type.equals("gdt")){
            GDTNativeExpressAdManager gdtNativeExpressAdManager = GDTNativeExpressAdManager.getinstanceWithType(mActivity,pos);
            // The gdt path ignores render and always calls ShowAdv.
            gdtNativeExpressAdManager.ShowAdv(adContainer,userId,amount);
        }
    }

    //展示视频，其中3倍视频不给轮询广告位
    public void loadVideoAdv(String userId, String step, int scene , nativeAdvHandler handler)
    {
        String type = this.type;
        // For "both" each call picks csj or gdt with even odds, as loadNormalAdv does.
        if(type.equals("both"))
        {
            int rand = (int)(Math.random() * Integer.MAX_VALUE) % 2;
            type = rand == 0 ? "csj" : "gdt";
        }

        if(type.equals("csj"))
        {
            RewardVideoAdvManager manager = RewardVideoAdvManager.getInstance(mActivity);
            // The listener is set before loadAdv, so the callbacks are in place when loading
            // starts.
            manager.setRewardVideoAdvHandler(new RewardVideoAdvHandler() {
                @Override
                public void onRewardVideoAdvError(int code) {
                    if(handler != null)
                    {
                        // The error map carries the code as a string under "id" plus a fixed
                        // message under "msg".
                        Map<String,Object> result = new HashMap<String,Object>();
                        result.put("id",String.valueOf(code));
                        result.put("msg","视频播放失败");
                        handler.advError(result);
                    }
                }

                @Override
                public void onRewardVideoAdvSuccess(int scene) {
                    if(handler != null)
                    {
                        Map<String,Object> result = new HashMap<String,Object>();
                        // The success map carries only the scene, as a string, under "id".
                        result.put("id",String.valueOf(scene));
                        handler.advSuccess(result);
                    }
                }
            });

            // The scene, userId and step are passed through to the video manager unchanged.
            manager.loadAdv(AllDefine.Chuanshanjia_rewardVideoAdv, 1, mActivity, scene, userId, step);
        }else if(type.equals("gdt")){
            // The GDT video always uses the doubleGold slot instance, whatever pos this manager
            // was built with.
            GDTNativeExpressAdManager gdtNativeExpressAdManager = GDTNativeExpressAdManager.getinstanceWithType(mActivity,BaseNativeAdvManager.doubleGold);
            gdtNativeExpressAdManager.loadDoubleGoldAdv(new GDTNativeExpressAdManager.GDTAdvCompleteInterface() {
                @Override
                public void onGDTAdvError(int code) {
                    if(handler != null)
                    {
                        Map<String,Object> result = new HashMap<String,Object>();
                        result.put("id",String.valueOf(code));
                        result.put("msg","广告加载失败");
                        handler.advError(result);
                    }
                }

                @Override
                public void onGDTAdvSuccess(int scene) {
                    if(handler != null)
                    {
                        Map<String,Object> result = new HashMap<String,Object>();
                        result.put("id",String.valueOf(scene));
                        handler.advSuccess(result);
                    }
                }
            }, scene);
        }
    }

    /**
     * The callbacks receive maps keyed by "id", and on error also by "msg".
     */
    public interface nativeAdvHandler
    {
        void advSuccess(Map<String, Object> map);
        void advError(Map<String, Object> map);
    }
}
