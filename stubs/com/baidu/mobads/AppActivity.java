// Plain stand-in for the Baidu mobads SDK: the SDK's landing-page activity. The stand-in's page
// shows the opened item's title under a bar in the chosen action-bar colour theme.
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppActivity extends Activity {
    /** Intent extra: the title of the item to show. */
    public static final String EXTRA_TITLE = "title";

    private static ActionBarColorTheme actionBarColorTheme = ActionBarColorTheme.ACTION_BAR_GREEN_THEME;

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        actionBarColorTheme = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        TextView bar = new TextView(this);
        bar.setBackgroundColor(actionBarColorTheme.color);
        bar.setTextColor(Color.WHITE);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        bar.setPadding(pad, pad, pad, pad);
        bar.setText(getIntent().getStringExtra(EXTRA_TITLE));
        page.addView(bar);
        setContentView(page);
    }

    public enum ActionBarColorTheme {
        ACTION_BAR_GREEN_THEME(Color.rgb(0x2E, 0x7D, 0x32));

        final int color;

        ActionBarColorTheme(int color) {
            this.color = color;
        }
    }
}
