/*
 * Shows a BMI received in the intent as a number, a coloured status label and a pointer placed
 * along a scale. onCreate reads the value, binds the views and calls refreshViews, which formats
 * the number to one decimal and then runs updateStatus and layoutPointer.
 */
package com.Dravidor.walksalary.BodyData;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.BaseCustomActivity.CustomBaseActivity;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.R;

public class BMITestActivity extends CustomBaseActivity {


    public float bmi;//bmi的值

    public TextView bmiText;//bmi的值
    public TextView bmiLabel;//bmi的标签
    public TextView statusText;//bmi的状态
    public ImageView pointer;//bmi的指示条

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayoutAddContentView(getLayoutInflater().inflate(R.layout.activity_bmi_test, null, false));
        setTitleText("检测结果");

        // Defaults to 0 when the extra is missing, which falls in the lowest band of both the
        // status and the pointer.
        bmi = getIntent().getFloatExtra("bmi", 0);

        bindViews();
        refreshViews();
    }

    @Override
    public void refreshViews() {
        // For example, 22.46 shows as "22.5".
        String bmi_str = String.format("%.01f", bmi);
        bmiText.setText(bmi_str);
        bmiLabel.setText("BMI" + bmi_str);
        updateStatus();
        layoutPointer();
    }

    public final void bindViews() {
        bmiText = (TextView) findViewById(R.id.bmi_text);
        bmiLabel = (TextView) findViewById(R.id.bmi_bmi);
        statusText = (TextView) findViewById(R.id.bmi_status);
        pointer = (ImageView) findViewById(R.id.bmi_pointer);
    }

    /**
     * The scale's segments start at 0, 50, 133 and 202 dp and map BMI 15–18.5 onto 50 dp, 18.5–24
     * onto 83 dp, 24–30 onto 69 dp, and 30–40 onto the rest, up to the screen width minus 46 dp.
     * The pointer is 9 dp wide, so half its width is subtracted to centre it on the value.
     */
    public final void layoutPointer() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pointer.getLayoutParams();
        int width = CommonUtils.dip2px(9, this);
        int half = width / 2;
        if (bmi <= 15) {
            lp.leftMargin = 0;
        } else if (bmi > 15 && bmi <= 18.5) {
            // Example: bmi 17 gives (2 / 3.5) × 50 = 28.57, cast to 28 dp, minus half the pointer;
            // the result is clamped at 0 so the pointer never starts left of the scale.
            lp.leftMargin = CommonUtils.dip2px((int) ((bmi - 15) / 3.5f * 50), this) - half >= 0 ? CommonUtils.dip2px((int) ((bmi - 15) / 3.5f * 50), this) - half : 0;
        } else if (bmi > 18.5 && bmi <= 24) {
            int space = CommonUtils.dip2px(50, this);
            // Example: bmi 21 gives (2.5 / 5.5) × 83 = 37.7, cast to 37 dp, plus the 50 dp offset.
            lp.leftMargin = CommonUtils.dip2px((int) ((bmi - 18.5f) / 5.5f * 83), this) + space - half;
        } else if (bmi > 24 && bmi <= 30) {
            int space = CommonUtils.dip2px(133, this);
            lp.leftMargin = CommonUtils.dip2px((int) ((bmi - 24f) / 6f * 69), this) + space - half;
        } else if (bmi > 30 && bmi <= 40) {
            int margin = CommonUtils.getScreenWidth(this) - CommonUtils.dip2px(46, this);
            float f = (bmi - 30f) / 10f * (margin - CommonUtils.dip2px(202, this)) + CommonUtils.dip2px(202, this) - half;
            // Keeps the pointer's right edge at or before margin, the end of the scale.
            if (f + half > margin) {
                f = margin - half * 2;
            }
            lp.leftMargin = (int) f;
        } else {
            // Above 40 the pointer's right edge sits at the end of the scale.
            lp.leftMargin = CommonUtils.getScreenWidth(this) - CommonUtils.dip2px(46, this) - CommonUtils.dip2px(9, this);
        }
        pointer.setLayoutParams(lp);
    }

    /**
     * Band borders match layoutPointer's, but lower bounds are inclusive here, so exactly 18.5
     * gets the second label while the pointer still sits at the end of the first segment.
     */
    public final void updateStatus() {
        if (bmi < 18.5) {
            statusText.setText("偏瘦");
            statusText.setTextColor(Color.parseColor("#18B5FB"));
        } else if (bmi >= 18.5 && bmi < 24) {
            statusText.setText("理想");
            statusText.setTextColor(Color.parseColor("#02CC9E"));
        } else if (bmi >= 24 && bmi < 30) {
            statusText.setText("偏胖");
            statusText.setTextColor(Color.parseColor("#FCC700"));
        } else if (bmi >= 30) {
            statusText.setText("肥胖");
            statusText.setTextColor(Color.parseColor("#FF4662"));
        }
    }
}
