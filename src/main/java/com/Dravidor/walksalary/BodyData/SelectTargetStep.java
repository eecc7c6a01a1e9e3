/*
 * onCreate reads the body rows and the MainActivity tab index from the intent and builds a wheel
 * picker, whose change callback keeps selectedValue in step with the shown option. The next button
 * calls saveBodyData, which snapshots the shared userInfoModel, writes each body row, the derived
 * bmi and the target into it, and sends it with ApiClient. On success it shows a toast, uploads
 * stats and returns to MainActivity; on failure it restores the model from the snapshot.
 */
package com.Dravidor.walksalary.BodyData;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Dravidor.walksalary.BaseCustomActivity.CustomBaseActivity;
import com.Dravidor.walksalary.CommonUtil.AdConfig;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.Um.Analytics;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.Dravidor.walksalary.httpRequest.RequestCallback;
import com.Dravidor.walksalary.user.userInfoModel;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Final setup step. It picks a daily step target in steps of 1000, writes the body metrics and the
 * target into the shared userInfoModel, and saves to the server.
 */
public class SelectTargetStep extends CustomBaseActivity implements OnOptionsSelectChangeListener, View.OnClickListener {

    public Button nextButton;

    public WheelOptions picker;//目标步数选择器
    public List<String> pickerValues;//目标步数选择值
    /**
     * Starts at the default target and then follows the wheel; saveBodyData writes it as the
     * user's target.
     */
    public int selectedValue;//选择器选择的步数

    public List<bodyDataListViewData> bodyData;
    public int selected;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_button:
                Analytics.onEvent(this, AdConfig.EventIds.SAVE_TARGET_STEP);
                saveBodyData();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayoutAddContentView(getLayoutInflater().inflate(R.layout.activity_select_target_step, null, false));
        setHeaderVisibility(View.GONE);

        // Unchecked cast; when the extra is absent this is null, and saveBodyData then changes no
        // body values.
        bodyData = (List<bodyDataListViewData>) getIntent().getSerializableExtra("bodyData");
        // Falls back to 0, MainActivity's walk tab. The value is handed back to MainActivity after
        // a successful save.
        selected = getIntent().getIntExtra("selected", 0);
        initViews();
    }

    //步数选择器
    @Override
    public void onOptionsSelectChanged(int options1, int option2, int options3) {

        // Indexes outside the list are ignored, leaving selectedValue unchanged.
        if (options1 >= 0 && options1 < pickerValues.size()) {
            selectedValue = Integer.valueOf(pickerValues.get(options1));
        }
    }

    public final void initViews() {
        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        setupPicker();
    }

    public final void setupPicker() {
        //步数选择器计算
        LinearLayout pickerContainer = (LinearLayout) findViewById(R.id.layout_options);
        picker = new WheelOptions<String>(pickerContainer, false);
        picker.setOptionsSelectChangeListener(this);
        //属性设定
        picker.setTextContentSize(24);
        picker.setLabels("", "", "");
        picker.setTextXOffset(0, 0, 0);
        picker.setCyclic(false, false, false);
        picker.setTypeface(Typeface.MONOSPACE);
        picker.setDividerColor(Color.parseColor("#e9e9e9"));
        picker.setLineSpacingMultiplier(1.8f);
        picker.setTextColorOut(Color.parseColor("#a8a8a8"));
        picker.setTextColorCenter(Color.parseColor("#1da6ff"));
        picker.isCenterLabel(true);

        userInfoModel userInfo = userInfoModel.getInstance(this);
        ConfigManager appConfig = ConfigManager.getInstance(this);

        // The config default is used unless the stored target is at least deMinTargetSteps; for
        // example, a stored 0 falls back to deTargetSteps.
        int defaultStepTarget = appConfig.deTargetSteps;
        int MIN_DEFAULT_TARGET = appConfig.deMinTargetSteps;

        if (userInfo.targetsteps >= MIN_DEFAULT_TARGET)
            defaultStepTarget = userInfo.targetsteps;
        selectedValue = defaultStepTarget;

        //选择器数据设定，选择初始默认值
        pickerValues = new ArrayList<String>();
        // Options run from 2000 to 30000, 29 entries. count is the number of options not above the
        // target, so count - 1 selects the largest option not above it. For example, 7500 gives
        // count 6, index 5, which is 7000. selectedValue then takes the option shown.
        int count = 0;
        for (int i = 2; i < 31; i++) {
            pickerValues.add(String.valueOf(i * 1000));
            if (defaultStepTarget >= i * 1000) {
                count++;
            }
        }
        picker.setPicker(pickerValues, null, null);
        picker.setCurrentItems(count - 1, 0, 0);
        // Called directly so selectedValue matches the shown option. A default below 2000 gives
        // count 0 and index −1, which the range check ignores, so selectedValue keeps the
        // unrounded default.
        onOptionsSelectChanged(count - 1, 0, 0);
    }

    public final void saveBodyData() {
        boolean bodyDataChanged = false;
        final userInfoModel userInfo = userInfoModel.getInstance(this);
        // Snapshot taken before any field changes, used both to detect changed values and to roll
        // back on failure.
        final userInfoModel info = userInfo.getCopyModel();

        if (bodyData != null && bodyData.size() > 0) {

            for (int i = 0; i < bodyData.size(); i++) {
                bodyDataListViewData data = bodyData.get(i);
                // Rows whose title matches none of the four cases are skipped; each matched row's
                // data is stored as an int.
                switch (data.title) {
                    case "性别":
                        int gender = data.data;
                        userInfo.sex = gender;
                        // Compared with the snapshot after assignment, so the flag is set only
                        // when a value actually differs.
                        if (userInfo.sex != info.sex) {
                            bodyDataChanged = true;
                        }
                        break;

                    case "年龄":
                        userInfo.age = data.data;// 年龄
                        if (userInfo.age != info.age) {
                            bodyDataChanged = true;
                        }
                        break;

                    case "身高":
                        int height = data.data;

                        userInfo.height = height;
                        if (userInfo.height != info.height) {
                            bodyDataChanged = true;
                        }
                        break;

                    case "体重":
                        int weight = data.data;
                        userInfo.weight = weight;
                        if (userInfo.weight != info.weight) {
                            bodyDataChanged = true;
                        }
                        break;

                }
            }

        }

        // Height is in cm; for example, 60 kg at 170 cm gives 60 / 2.89 ≈ 20.76. A height of 0
        // skips this and keeps the earlier bmi.
        if (userInfo.height > 0) {
            double bmi = (double) userInfo.weight / Math.pow((userInfo.height / 100.0), 2);
            userInfo.bmi = bmi;
        }

        // Every field is set on the shared model before saveUserInfo is called; onFailure undoes
        // all of them, the target included.
        userInfo.targetsteps = selectedValue;

        final ApiClient apiClient = ApiClient.getInstance(this);
        // Copied into a final local so the anonymous callback can read it.
        final boolean changedFlag = bodyDataChanged;
        apiClient.saveUserInfo(ApiClient.USER_INFO, new RequestCallback() {
            @Override
            public void onSuccess() {
                CommonUtils.showToast("保存成功！", SelectTargetStep.this);
                // Stat 13 is sent on every successful save, and stat 5 as well when a body value
                // changed.
                apiClient.uploadStat(13, null);
                if (changedFlag) {
                    apiClient.uploadStat(5, null);
                }

                Intent it = new Intent(SelectTargetStep.this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                // activities above it, this one included, are finished.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("selected", selected);
                startActivity(it);

            }

            @Override
            public void onFailure() {
                CommonUtils.showToast("保存失败！", SelectTargetStep.this);
                // Restores the body values, bmi and target from the snapshot taken before the
                // edits.
                userInfo.setDataWithModel(info);
            }
        });
    }


}
