// Plain stand-in for the Baidu mobads SDK: font size of the content landing page.
package com.baidu.mobads.nativecpu;

public enum CpuLpFontSize {
    REGULAR
}
