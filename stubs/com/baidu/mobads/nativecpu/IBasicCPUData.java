// Plain stand-in for the Baidu mobads SDK: one item of the content feed.
package com.baidu.mobads.nativecpu;

import android.view.View;

public interface IBasicCPUData {
    String getTitle();

    /** The item's source, shown under the title. */
    String getAuthor();

    /** Opens the item's landing page (AppActivity); the listener's onAdClick follows on the main looper. */
    void handleClick(View view);

    /** Records that the item was shown in the given view. */
    void onImpression(View view);

    boolean isDownloadApp();

    String getAppPackageName();
}
