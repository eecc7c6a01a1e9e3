/*
 * Shows one BMI value, read from the float extra "bmi" and formatted to one decimal, with a
 * category label. The labels use the same half-open bands as bodyDataFragment.getBMIdes: below
 * 18.5, 18.5–24, 24–28, and 28 or more. A missing extra gives 0.0, which falls into the first
 * band.
 */
package com.Dravidor.walksalary.BodyData;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

public class bodyDataBMIFragment extends Activity implements View.OnClickListener {

    TextView backView;
    TextView bmidataTextView;
    TextView bmiTextView;
    private float bmi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bodydatabmi);
        bmi = getIntent().getFloatExtra("bmi",0.0f);
        backView = (TextView) findViewById(R.id.bodydataBMIback);
        backView.setOnClickListener(this);
        bmidataTextView = (TextView) findViewById(R.id.bmiDataText);
        bmidataTextView.setText(String.format("%.1f",bmi));
        bmiTextView = (TextView) findViewById(R.id.bmiDes);
        // For example, 23.99 shows 理想 and 24.0 shows 偏胖.
        if(bmi < 18.5){
            bmiTextView.setText("偏瘦");
        }else if(bmi >= 18.5 && bmi < 24){
            bmiTextView.setText("理想");
        }else if(bmi >= 24 && bmi < 28){
            bmiTextView.setText("偏胖");
        }else if(bmi >= 28){
            bmiTextView.setText("肥胖");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bodydataBMIback) {
            finish();
        }
    }

}
