/*
 * Takes the ad view that the doubleGold GDTNativeExpressAdManager has already rendered and moves
 * it into a bare FrameLayout that fills the screen. It also gives the manager a handler so that
 * closing the ad finishes the activity; if no view was rendered, the activity finishes at once.
 */
package com.Dravidor.walksalary.Advs.RewardVideo.GDTAdv;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.Dravidor.walksalary.Advs.RewardVideo.BaseNativeAdvManager.BaseNativeAdvManager;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 双倍金币广告页: 全屏展示双倍金币管理器已渲染好的广告。
 */
public class GDTNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        GDTNativeExpressAdManager manager = GDTNativeExpressAdManager.getinstanceWithType(this, BaseNativeAdvManager.doubleGold);
        NativeExpressADView adView = manager.renderSuccessAdView;
        if (adView == null) {
            finish();
            return;
        }
        // A view may have only one parent, so the ad is detached from its old container before
        // addView.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
        // 广告关闭时结束本页
        manager.setHandler(new GDTNativeExpressAdManager.myGDTHandler() {
            @Override
            public void onCloseAdv() {
                finish();
            }
        });
    }
}
