/*
 * Base activity that runs CommonUtils.onActivityCreate after the parent's onCreate and notifies
 * NativeAdvManager on every destroy; onStart only defers to the parent.
 */
package com.Dravidor.walksalary.BaseCustomActivity;

import android.os.Bundle;

import com.Dravidor.walksalary.Advs.RewardVideo.normalAdvs.NativeAdvManager;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.fengxie.kl.KeepActivity;

public class NormalActivity extends KeepActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.onActivityCreate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NativeAdvManager.onActivityDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
