/*
 * An About screen: it shows activity_about, sets the version label to "版本 " plus the name from
 * Util.getAppVersionName, and closes when the back view is tapped.
 */
package com.Dravidor.walksalary.AboutUs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;

/**
 * 关于我们: 应用名与版本号。
 */
public class aboutUsFragment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + Util.getAppVersionName(this));
        // finish() removes only this activity, so tapping back returns to the screen beneath it.
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
