// Plain stand-in for the GDT (Tencent ad network) SDK: when to confirm an app download.
// The stand-in serves no app-download ads, so the policy is only stored.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
