// Plain stand-in for the GDT (Tencent ad network) SDK: size of a template ad in dp.
package com.qq.e.ads.nativ;

public class ADSize {
    /** Height chosen by the ad: the view wraps its content. */
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
