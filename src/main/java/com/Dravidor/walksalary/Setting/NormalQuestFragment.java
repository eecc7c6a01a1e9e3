/*
 * Activity showing the common-questions layout; its back view only finishes the screen.
 */
package com.Dravidor.walksalary.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.Dravidor.walksalary.R;

/**
 * 常见问题。
 */
public class NormalQuestFragment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_quest);
        // Needs quest_back in the layout; without it findViewById returns null and onCreate
        // throws.
        findViewById(R.id.quest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
