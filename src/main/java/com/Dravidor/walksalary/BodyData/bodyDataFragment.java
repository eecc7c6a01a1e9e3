/*
 * A screen for editing the user's body data. It builds six rows from the userInfoModel instance
 * and substitutes defaults wherever a stored value is not positive. It passes the rows to
 * bodyDataListViewAdapter and gets onUpdate back after each text edit, which recomputes BMI. Save
 * copies the row values into the model, uploads it through httpRequestManager, and on success
 * reports the missions whose values changed. On failure it restores the earlier copy. Tapping the
 * BMI row opens bodyDataBMIFragment with the current bmi.
 */
package com.Dravidor.walksalary.BodyData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.httpRequest.httpUploadUserHandler;
import com.Dravidor.walksalary.takeMoney.TakeMoneyFragment;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.LinkedList;
import java.util.List;

public class bodyDataFragment extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, bodyDataUpdateHandler {


    private bodyDataListViewAdapter adapter = null;
    private ListView listView;
    private TextView backView;
    private TextView saveView;
    private List<bodyDataListViewData> mdata;
    /**
     * Holds the BMI from the latest height and weight. Save stores this value, and the BMI screen
     * receives it.
     */
    private double bmi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bodydata);
        bindViews();
    }

    private void bindViews() {
        //navigationview上的控件
        backView = (TextView) findViewById(R.id.bodydataback);
        backView.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.bodydatasave);
        saveView.setOnClickListener(this);

        userInfoModel userInfo = userInfoModel.getInstance(this);

        listView = (ListView) findViewById(R.id.bodydataListView);
        mdata = new LinkedList<>();

        // With both defaults the BMI is 50 / 1.75² = 50 / 3.0625 ≈ 16.3, shown as "偏瘦 16.3". The
        // defaults go into the rows, so saving without any edit writes them to the model.
        int height = userInfo.height > 0 ? userInfo.height : 175;
        int weight = userInfo.weight > 0 ? userInfo.weight : 50;
        bmi = weight / Math.pow((double) height / 100, 2);
        String bmides = String.format("%s %.1f",getBMIdes(bmi), bmi);
        // Row order is fixed. onUpdate and uploadUserBodydata address rows by index in mdata (0
        // sex, 1 age, 2 height, 3 weight, 4 target steps, 5 BMI), so inserting or reordering rows
        // breaks both. The adapter writes each edit back to its row.
        mdata.add(new bodyDataListViewData(0, "性别", userInfo.sex, ""));
        mdata.add(new bodyDataListViewData(1, "年龄", userInfo.age > 0 ? userInfo.age : 24, "岁 "));
        mdata.add(new bodyDataListViewData(1, "身高", height, "厘米"));
        mdata.add(new bodyDataListViewData(1, "体重", weight, "公斤"));
        mdata.add(new bodyDataListViewData(1, "目标步数", (userInfo.targetsteps > 0 ? userInfo.targetsteps : 10000), "步 "));
        // Style 0 is the radio row, 1 an editable number row and 2 the read-only BMI row. The BMI
        // row's data stays 0, and its text lives in des.
        mdata.add(new bodyDataListViewData(2, "BMI指数", 0, bmides));


        // The cast holds because mdata was created as a LinkedList. The adapter keeps this same
        // list, so its write-backs are visible to onUpdate and to save.
        adapter = new bodyDataListViewAdapter((LinkedList<bodyDataListViewData>) mdata, LayoutInflater.from(this), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onUpdate() {
        //从行数据里找index为2和3的元素，即身高和体重
        int heightint = mdata.get(2).data;     //身高（厘米）
        int weightint = mdata.get(3).data;      //体重（公斤）

        // This skips the update when either value is zero, which avoids dividing by a zero height.
        // An empty field counts as zero and leaves the BMI text and the bmi field at their previous
        // values. For example, 180 cm and 81 kg give 81 / 3.24 = 25.0.
        if(heightint != 0 && weightint != 0 ){   //如果身高体重都非零才更新bmi
            bmi = weightint / Math.pow((double) heightint / 100, 2);      //bmi = 体重（kg）/ （身高（m） ^ 2）
            String bmides = String.format("%s %.1f",getBMIdes(bmi), bmi);
            mdata.get(5).des = bmides;
            // The BMI row (the sixth) has a view only while it is on screen; else it shows des
            // when it is built.
            View bmiRow = listView.getChildAt(5 - listView.getFirstVisiblePosition());
            if (bmiRow != null)
                ((TextView) bmiRow.findViewById(R.id.bodydatabmides)).setText(bmides);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bodydataback) {
            finish();
        } else if (id ==  R.id.bodydatasave){
            uploadUserBodydata();
        }
    }

    /**
     * 上传信息函数，如果有更新的项需要判断是否需要触发任务
     */
    private void uploadUserBodydata(){
        final  userInfoModel userInfo = userInfoModel.getInstance(this);
        // The copy is taken before any field is written. It serves both to detect changes and to
        // roll back on failure. The shared instance itself is changed in place before the upload
        // starts.
        final userInfoModel oldInfo = userInfo.getCopyModel();
        boolean targetStep = false;
        boolean writeBodyData = false;
        for(int i=0;i<mdata.size();i++){
            // Every row is read from mdata, on screen or not.
            int value = mdata.get(i).data;
            // sex becomes 2 when the row holds 2 (女), and 1 in every other case.
            if(i == 0){       //性别的radiobutton组
                if(value != 2){
                    userInfo.sex = 1;
                }else{
                    userInfo.sex = 2;
                }
                if(userInfo.sex != oldInfo.sex){
                    writeBodyData = true;
                }
            }else if( i == 1 || i ==2 || i ==3 || i==4){   //年龄、身高、体重、目标步数
                if(i == 1){
                    userInfo.age = value;
                    if(userInfo.age != oldInfo.age)
                        writeBodyData = true;
                }else if(i == 2){
                    userInfo.height = value;
                    if(userInfo.height != oldInfo.height)
                        writeBodyData = true;
                }else if(i == 3){
                    userInfo.weight = value;
                    if(userInfo.weight != oldInfo.weight)
                        writeBodyData = true;
                }else if(i ==4){
                    userInfo.targetsteps = value;
                    if(userInfo.targetsteps != oldInfo.targetsteps)
                        targetStep = true;
                }
            }else if(i == 5){
                // The BMI is not compared with the old value, so it never triggers a mission. The
                // value is the one from the last onUpdate with nonzero height and weight.
                userInfo.bmi = bmi;
            }
        }
        // The flags are copied into final locals so the anonymous handler can read them.
        final boolean finalTargetStep = targetStep;
        final boolean finalWriteBodyData = writeBodyData;
        final bodyDataFragment context = this;
        final httpRequestManager manager = httpRequestManager.getInstance(context);
        manager.uploadUserInfo(new httpUploadUserHandler() {
            @Override
            public void onSuccess() {
                Util.popToast("保存成功！",context);
                // Each mission is reported only when its flag is set, and a single save can report
                // both.
                if(finalTargetStep){
                    manager.uploadTaskState(TakeMoneyFragment.MissionID_TargetStep,null);
                }
                if(finalWriteBodyData){
                    manager.uploadTaskState(TakeMoneyFragment.MissionID_WriteBodyData,null);
                }
            }

            @Override
            public void onFailed() {
                Util.popToast("保存失败！",context);
                // This restores only the model. The rows keep the edited values, so pressing save
                // again resends them.
                userInfo.setDataWithModel(oldInfo);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is matched by its title, not its position.
        if ("BMI指数".equals(mdata.get(position).title)) {
            Intent intent = new Intent(this,bodyDataBMIFragment.class);
            // The value is cast to float because the BMI screen reads it with getFloatExtra.
            intent.putExtra("bmi",(float) bmi);
            startActivity(intent);
        }
    }

    /**
     * The bands are half-open at 18.5, 24 and 28. Example: 18.5 gives 理想 and 28.0 gives 肥胖.
     */
    private String getBMIdes (double bmi){
        String bmides = "";
        if(bmi < 18.5){
            bmides = "偏瘦";
        }else if(bmi >= 18.5 && bmi < 24){
            bmides = "理想";
        }else if(bmi >= 24 && bmi < 28){
            bmides = "偏胖";
        }else if(bmi >= 28){
            bmides = "肥胖";
        }
        return  bmides;
    }
}
