/*
 * Collects gender, age, height and weight through list rows that each open a single-option picker,
 * then acts according to the intent's "type": 0 opens BMITestActivity with a computed BMI, and 1,
 * 2 and 3 write a standard weight, a healthy range or a basal energy figure into the footer. type
 * picks the title, which rows appear and which footer panel shows. initViews must run before
 * refreshViews, since it looks up the footer views that refreshViews hides and shows. Each pick
 * stores the chosen string as the row's value and enables the action button only once every row
 * has one.
 */
package com.Dravidor.walksalary.BodyData;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravidor.walksalary.BaseCustomActivity.CustomBaseActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.commonUI.PickerView.SingleOptionsPicker;

import java.util.LinkedList;

public class BodyInfoActivity extends CustomBaseActivity implements AdapterView.OnItemClickListener {

    public ListView listView;
    public LinkedList<BodyInfoItem> items;
    /**
     * Created in initViews over items; onItemClick hands the list back to it after each pick.
     */
    public BodyInfoAdapter adapter = null;

    public BodyInfoItem genderItem;
    public BodyInfoItem ageItem;
    public BodyInfoItem heightItem;
    public BodyInfoItem weightItem;

    /**
     * From the intent extra "type", default 0; a value outside 0–3 gives an empty title, no rows
     * and no visible footer panel.
     */
    public int type;

    public TextView btnBmi;
    public LinearLayout layoutBmi;
    public LinearLayout layoutResult;
    public TextView btnCalc;
    public TextView resultText;
    public LinearLayout layoutCalorie;
    public LinearLayout layoutStandard;
    public LinearLayout layoutHealthy;
    public TextView titleText;
    public TextView unitText;

    public TextView rangeLowText;
    public TextView rangeMidText;
    public TextView rangeHighText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayoutAddContentView(getLayoutInflater().inflate(R.layout.activity_body_info, null, false));
        setHeaderVisibility(View.GONE);

        type = getIntent().getIntExtra("type", 0);
        setTitleText(buildTitle());

        initViews();
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_test:
                Intent intent = new Intent(this, BMITestActivity.class);
                // Integer.parseInt throws on a null or empty value, so this relies on every row
                // having been picked; height is in cm, so 170 becomes 1.7 m.
                float height = (float) Integer.parseInt(heightItem.value) / 100.0f;
                // Example: 65 kg at 170 cm gives 65 / 2.89 ≈ 22.49.
                float bmi = (float) (Integer.parseInt(weightItem.value) / Math.pow(height, 2));
                intent.putExtra("bmi", bmi);
                startActivity(intent);
                break;

            case R.id.btn_calc:
                updateResult();
                break;

        }

    }

    //点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position would also count the header row, so id is used as the index into items;
        // out-of-range ids, which ListView reports for header and footer rows, are ignored.
        if (id < 0 || id >= items.size())
            return;
        final BodyInfoItem item = items.get((int) id);
        if (item == null)
            return;


        SingleOptionsPicker.openOptionsPicker(BodyInfoActivity.this, item.defaultValue,
                item.options, item.name, new SingleOptionsPicker.OnPickerOptionsClickListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes item.options, so the stored value is always one of that row's
                // own option strings.
                item.value = item.options.get(options1);
                // Hands the same list back to the adapter so the list shows the new value.
                adapter.setItems(items);

                //判断数据填写完毕了，可以点击继续
                int size = 0;
                for (int i = 0; i < items.size(); i++) {
                    String str = items.get(i).value;
                    if (str != null && str.length() > 0) {
                        size++;
                    }
                }

                // Only a non-empty value counts; for type 2, for example, both gender and height
                // must be picked before the calc button is enabled.
                if (size == items.size()) {
                    setButtonEnabled(true);
                } else {
                    setButtonEnabled(false);
                }
            }
        });
    }

    /**
     * Gives "" for any type outside 0–3.
     */
    public final String buildTitle() {
        String title = "";
        switch (type) {
            case 0:
                title = "身体质量指数";
                break;

            case 1:
                title = "标准体重计算";
                break;

            case 2:
                title = "健康体重计算";
                break;

            case 3:
                title = "基础代谢计算";
                break;
        }
        return title;
    }

    @Override
    public void refreshViews() {
        // Hides all five footer panels first, so only the ones for the current type end up shown;
        // type 0 shows just the BMI panel, while the others show the shared result panel plus
        // their own.
        layoutBmi.setVisibility(View.GONE);
        layoutResult.setVisibility(View.GONE);
        layoutCalorie.setVisibility(View.GONE);
        layoutStandard.setVisibility(View.GONE);
        layoutHealthy.setVisibility(View.GONE);

        if (type == 0) {
            layoutBmi.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            unitText.setText("(千卡)");
            titleText.setText("基础代谢能量");
            layoutResult.setVisibility(View.VISIBLE);
            layoutCalorie.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            unitText.setText("(1KG=2斤)");
            titleText.setText("标准体重");
            layoutResult.setVisibility(View.VISIBLE);
            layoutStandard.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            unitText.setText("(1KG=2斤)");
            titleText.setText("健康范围");
            layoutResult.setVisibility(View.VISIBLE);
            layoutHealthy.setVisibility(View.VISIBLE);
        }
    }

    public final void initViews() {

        //数据初始化
        listView = (ListView) findViewById(R.id.listview);

        // Option ranges, with exclusive loop bounds: ages 1–120, heights 150–232 cm, weights
        // 10–199 kg.
        items = new LinkedList<BodyInfoItem>();

        genderItem = new BodyInfoItem();
        genderItem.iconRes = R.mipmap.icon_gender;
        genderItem.name = "性别";
        LinkedList<String> genders = new LinkedList<>();
        genders.add("女");
        genders.add("男");
        genderItem.options = genders;
        genderItem.defaultValue = "女";
        genderItem.unit = "";

        ageItem = new BodyInfoItem();
        ageItem.iconRes = R.mipmap.icon_age;
        ageItem.name = "年龄";
        LinkedList<String> ages = new LinkedList<>();
        for (int i = 1; i < 121; i++) {
            ages.add(String.valueOf(i));
        }
        ageItem.options = ages;
        ageItem.defaultValue = "20";
        ageItem.unit = "";

        heightItem = new BodyInfoItem();
        heightItem.iconRes = R.mipmap.icon_height;
        heightItem.name = "身高";
        LinkedList<String> heights = new LinkedList<>();
        for (int i = 150; i < 233; i++) {
            heights.add(String.valueOf(i));
        }
        heightItem.options = heights;
        heightItem.defaultValue = "165";
        heightItem.unit = "厘米";

        weightItem = new BodyInfoItem();
        weightItem.iconRes = R.mipmap.icon_weight;
        weightItem.name = "体重";
        LinkedList<String> weights = new LinkedList<>();
        for (int i = 10; i < 200; i++) {
            weights.add(String.valueOf(i));
        }
        weightItem.options = weights;
        weightItem.defaultValue = "50";
        weightItem.unit = "公斤";

        //体检和标准体重计算时，需要性别
        //计算和基础代谢也需要性别，
        if (type == 0 || type == 3) {
            items.add(genderItem);
            items.add(ageItem);
            items.add(heightItem);
            items.add(weightItem);
        } else if (type == 1) {
            items.add(genderItem);
            items.add(ageItem);
            items.add(heightItem);
        } else if (type == 2) {
            items.add(genderItem);
            items.add(heightItem);
        }

        adapter = new BodyInfoAdapter(items, getLayoutInflater());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        /**************************      头view      **************************/

        View headerView = this.getLayoutInflater().inflate(R.layout.fragment_body_header, null, false);
        //添加到listview
        listView.addHeaderView(headerView);


        /**************************      尾view      **************************/

        View footerView = this.getLayoutInflater().inflate(R.layout.fragment_body_footer, null, false);
        //添加到listview
        listView.addFooterView(footerView);

        // These are looked up on the separately inflated footerView; they are first assigned here,
        // so refreshViews and setButtonEnabled depend on initViews having run.
        layoutBmi = (LinearLayout) footerView.findViewById(R.id.layout_bmi_footer);
        btnBmi = (TextView) footerView.findViewById(R.id.btn_test);
        btnBmi.setOnClickListener(this);

        layoutResult = (LinearLayout) footerView.findViewById(R.id.layout_result_footer);
        btnCalc = (TextView) footerView.findViewById(R.id.btn_calc);
        btnCalc.setOnClickListener(this);
        resultText = (TextView) footerView.findViewById(R.id.result);

        layoutCalorie = (LinearLayout) footerView.findViewById(R.id.layout_calorie);
        layoutStandard = (LinearLayout) footerView.findViewById(R.id.layout_standard);

        unitText = (TextView) footerView.findViewById(R.id.unit);
        titleText = (TextView) footerView.findViewById(R.id.result_title);

        layoutHealthy = (LinearLayout) footerView.findViewById(R.id.layout_healthy);
        rangeLowText = (TextView) footerView.findViewById(R.id.range_low);
        rangeMidText = (TextView) footerView.findViewById(R.id.range_mid);
        rangeHighText = (TextView) footerView.findViewById(R.id.range_high);
    }

    /*
    *   计算结果，标准体重
    *
    *
    * */
    public double calcIdealWeight() {
        // Any gender value other than "女" takes the second formula; for example, 170 cm gives (170
        // − 70) × 0.6 = 60.0 for "女" and (170 − 80) × 0.7 = 63.0 otherwise.
        double val = 0;
        String gender = genderItem.value;
        int height = Integer.parseInt(heightItem.value);
        if (gender.equals("女")) {
            val = (height - 70) * 0.6;
        } else {
            val = (height - 80) * 0.7;
        }
        return val;
    }

    /*
     * 计算结果,
     * 基础代谢
     * */
    public double calcCalorie() {
        // Example: "女", 30 years, 160 cm, 50 kg gives 661 + 480 + 275.2 − 141 = 1275.2; any other
        // gender with the same figures gives 67 + 686.5 + 800 − 207 = 1346.5.
        double val;
        String gender = genderItem.value;
        int age = Integer.parseInt(ageItem.value);
        int height = Integer.parseInt(heightItem.value);
        int weight = Integer.parseInt(weightItem.value);

        if (gender.equals("女")) {
            val = 661 + 9.6 * weight + 1.72 * height - 4.7 * age;
        } else {
            val = 67 + 13.73 * weight + 5 * height - 6.9 * age;
        }

        return val;
    }

    /*
     * 计算结果,
     * 健康体重
     * */
    public String showHealthyRange() {
        // Example: 170 cm gives 2.89 m², so the healthy range is 53.5–69.4KG, the middle range
        // runs to 86.7KG, and the top label reads ">86.7KG".
        float height = (float) Integer.parseInt(heightItem.value) / 100.0f;
        double val_2 = Math.pow(height, 2);// 身高(m)的平方

        double healthy_low = 18.5 * val_2;// 健康体重（下限）
        double healthy_high = 24.0 * val_2;// 健康体重（上限）
        String str1 = String.format("%.01f-%.01fKG", healthy_low, healthy_high);
        // Writes all four footer labels directly; updateResult ignores the returned string.
        resultText.setText(str1);
        resultText.setTextColor(Color.parseColor("#61CB93"));

        String str2 = String.format("<%.01fKG", healthy_low);
        rangeLowText.setTextColor(Color.parseColor("#ED4F48"));
        rangeLowText.setText(str2);
        // 超重体重（下限~上限）
        double healthy_over = 30.0 * val_2;// 超重体重（上限）
        String str3 = String.format("%.01f-%.01fKG", healthy_high, healthy_over);
        rangeMidText.setTextColor(Color.parseColor("#ED4F48"));
        rangeMidText.setText(str3);

        String str4 = String.format(">%.01fKG", healthy_over);
        rangeHighText.setTextColor(Color.parseColor("#ED4F48"));
        rangeHighText.setText(str4);

        return str1;
    }

    /**
     * Type 0 enables the BMI test button; every other type enables the calc button.
     */
    public final void setButtonEnabled(boolean enabled) {

        if (type == 0) {
            btnBmi.setEnabled(enabled);
        } else {
            btnCalc.setEnabled(enabled);
        }
    }

    /**
     * Type 0 has no branch here because its button opens BMITestActivity instead.
     */
    public final void updateResult() {
        if (type == 3) {
            // The cast truncates, so 1275.2 shows as "1275千卡".
            int val = (int) calcCalorie();
            resultText.setTextColor(Color.parseColor("#61CB93"));
            resultText.setText(val + "千卡");
        } else if (type == 1) {
            double val = calcIdealWeight();
            String str = String.format("%.01fKG", val);
            resultText.setTextColor(Color.parseColor("#61CB93"));
            resultText.setText(str);
        } else if (type == 2) {
            showHealthyRange();
        }
    }

}
