// Plain stand-in for the Pangle (Bytedance open ad) SDK: a feed ad.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd() {}
}
