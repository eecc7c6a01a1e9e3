// Plain stand-in for the Pangle (Bytedance open ad) SDK: a self-rendered ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public class TTNativeAd {
    TTNativeAd() {}

    public String getTitle() {
        return "AD";
    }

    /**
     * onAdShow fires once the container is on screen; a click on clickView fires onAdClicked.
     * The stand-in has no creative button, so onAdCreativeClick never fires.
     */
    public void registerViewForInteraction(ViewGroup container, View clickView, final AdInteractionListener listener) {
        final TTNativeAd ad = this;
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, ad);
            }
        });
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(ad);
            }
        };
        if (container.isAttachedToWindow()) {
            StandIn.MAIN.post(show);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    StandIn.MAIN.post(show);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
