// Plain stand-in for the Baidu mobads SDK: the stand-in's content item (a placeholder article,
// never an app download).
package com.baidu.mobads.nativecpu;

import android.view.View;

final class StandInCPUData implements IBasicCPUData {
    final int page;
    final int channelId;
    final int position;
    private final NativeCPUManager.CPUAdListener listener;
    private boolean impressed;

    StandInCPUData(int page, int channelId, int position, NativeCPUManager.CPUAdListener listener) {
        this.page = page;
        this.channelId = channelId;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void handleClick(View view) {
        NativeCPUManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        });
    }

    @Override
    public void onImpression(View view) {
        impressed = true;
    }

    @Override
    public boolean isDownloadApp() {
        return false;
    }

    @Override
    public String getAppPackageName() {
        return null;
    }
}
