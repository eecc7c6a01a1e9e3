/*
 * Shows a seven-row list of daily step counts for the current user, ending with today. readData
 * fetches the user's recent entries from Database as a map keyed by the string form of
 * Util.getDateYMD. It then walks the calendar from six days ago to today and looks up each day,
 * using 0 where a day has no entry. The rows go into a LinkedList that backs
 * StepInfoListViewAdapter. bindViews runs before readData because readData sets the adapter on
 * listView.
 */
package com.Dravidor.walksalary.StepInfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.Database;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * this screen shows the step counts of the last 7 days
 */
public class StepInfoFragment extends Activity implements View.OnClickListener {
    private ListView listView;
    private TextView backText;
    private StepInfoListViewAdapter adapter=null;
    private List<StepInfoListViewData> mdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stepinfohistory);
        bindViews();
        readData();
    }

    private void readData() {
        mdata = new LinkedList<StepInfoListViewData>();

        // get data
        userInfoModel userinfo = userInfoModel.getInstance(StepInfoFragment.this);

        //读取数据库中的内容

        Database db = Database.getInstance(StepInfoFragment.this);
        // The uuid is narrowed to int here; values outside the int range would wrap.
        int userid = (int) userinfo.uuid;

        LinkedHashMap<String, String> hm = db.steps_getMapOfLastEntries(userid, 7);
        // The map is already in memory, so the lookups below do not need the database after it is
        // closed.
        db.close();

        Calendar cal = Calendar.getInstance();
        // Starting seven days back and adding one day before each use makes i=0 six days ago and
        // i=6 today. If today is the 10th, the rows run from the 4th to the 10th.
        cal.add(Calendar.DATE, -7);
        for (int i = 0; i < 7; i++) {
            cal.add(Calendar.DATE, 1);
            int month = cal.get(Calendar.MONTH) + 1;
            int dayofmonth = cal.get(Calendar.DAY_OF_MONTH);
            String record = String.format("%d-%02d-%02d",
                    cal.get(Calendar.YEAR),
                    month,
                    dayofmonth);
            int steps;
            // A day matches only if the database keys use the same getDateYMD string form that is
            // built here and shown as the row date.
            String stp = hm.get(String.valueOf(Util.getDateYMD(cal.getTimeInMillis())));
            if (stp == null) {
                steps = 0;
            } else {
                // Integer.parseInt throws NumberFormatException if a stored value is not a plain
                // integer.
                steps = Integer.parseInt(stp);
            }

            StepInfoListViewData data = new StepInfoListViewData();
            data.date = String.valueOf(Util.getDateYMD(cal.getTimeInMillis()));
            data.step = String.valueOf(steps);

            mdata.add(data);
        }

        // The raw LinkedList cast is needed because the adapter's constructor takes a LinkedList
        // rather than a List.
        adapter = new StepInfoListViewAdapter((LinkedList) mdata, LayoutInflater.from(StepInfoFragment.this));
        listView.setAdapter(adapter);
    }

    private void bindViews() {
        backText = (TextView) findViewById(R.id.stepinfoback);
        backText.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.stepinfolist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stepinfoback:
                finish();
                break;
            default:
                break;
        }
    }

}
