// Plain stand-in for the Baidu mobads SDK: the stand-in's content item (a placeholder article,
// never an app download).
package com.baidu.mobads.nativecpu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.mobads.AppActivity;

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
    public String getTitle() {
        return "Article " + (position + 1) + " of page " + page;
    }

    @Override
    public String getAuthor() {
        return "channel " + channelId;
    }

    @Override
    public void handleClick(View view) {
        Intent intent = new Intent(view.getContext(), AppActivity.class);
        intent.putExtra(AppActivity.EXTRA_TITLE, getTitle());
        if (!(view.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        view.getContext().startActivity(intent);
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
