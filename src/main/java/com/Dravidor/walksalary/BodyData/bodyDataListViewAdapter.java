/*
 * Builds the body-data list rows, choosing a layout from each row's style. Style 0 is a sex radio
 * group, 1 a title with an editable number and a unit, and 2 a read-only BMI title and
 * description. Edits are written straight into the row objects that the activity shares. After
 * each text change the adapter, acting as its own TextWatcher, calls handler.onUpdate. Every
 * getView call inflates a fresh row for the three styles, so a rebuilt row always reflects the
 * current data.
 */
package com.Dravidor.walksalary.BodyData;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;

import java.util.LinkedList;

/**
 * 身体信息listview的适配器
 */

public class bodyDataListViewAdapter extends BaseAdapter implements TextWatcher {
    /**
     * This is the same list the activity holds, so both see every row change.
     */
    private LinkedList<bodyDataListViewData> mdata;

    private LayoutInflater inflater;

    private bodyDataUpdateHandler handler;

    public bodyDataListViewAdapter(LinkedList<bodyDataListViewData> mdata, LayoutInflater inflater,bodyDataUpdateHandler handler) {
        this.mdata = mdata;
        this.inflater = inflater;
        this.handler = handler;
    }

    /**
     * The before and during callbacks only log. The update itself comes from afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.v("textchanged",String.format("str:%s,start:%d,before:%d,count:%d",s.toString(),start,before,count));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.v("beforeTextChanged",String.format("str:%s,start:%d,count:%d,after:%d",s.toString(),start,count,after));
    }
    @Override
    public void afterTextChanged(Editable s) {
        // This fires for an edit in any number row, not only height and weight. onUpdate picks the
        // rows it needs by itself.
        this.handler.onUpdate();
    }

    //返回绘制的条目个数
    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned. The activity's click handler indexes its own list by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //绘制Item的样式
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bodyDataListViewData data = mdata.get(position);
        int style = data.style;
        switch (style) {
            case 0: {
                // The sex row checks 女 (the group's second button) when its data is 2, else 男, and
                // writes a change back to its data. Its title is not applied.
                convertView = inflater.inflate(R.layout.bodydata_sex_item, parent, false);
                RadioButton nan = (RadioButton) convertView.findViewById(R.id.radionan);
                ((RadioButton) ((RadioGroup) nan.getParent()).getChildAt(data.data == 2 ? 1 : 0)).setChecked(true);
                // The listener sits on 男 alone. Checking 女 unchecks 男 within the group, so the
                // listener gets false and stores 2. The listener is added after setChecked, so the
                // initial check does not fire it.
                nan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        data.data = isChecked ? 1 : 2;
                    }
                });
                break;
            }
            case 1: {
                convertView = inflater.inflate(R.layout.bodydata_normal_item, parent, false);
                TextView titleText = (TextView) convertView.findViewById(R.id.bodydataItemTitle);
                titleText.setText(data.title);
                TextView desText = (TextView) convertView.findViewById(R.id.bodydatades);
                desText.setText(data.des);
                EditText editText = (EditText) convertView.findViewById(R.id.bodydataEdit);
                // The text is set before the watchers are attached, so filling the row does not
                // fire onUpdate. The first watcher writes each edit back to the row's data before
                // onUpdate reads it, so a row rebuilt after scrolling shows the edit.
                editText.setText(String.valueOf(data.data));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        data.data = Util.getIntWithString(s.toString());
                    }
                });
                editText.addTextChangedListener(this);
                break;
            }
            case 2: {
                // The BMI row has no listener. The activity rewrites its description in onUpdate,
                // and taps on it reach the ListView's item click.
                convertView = inflater.inflate(R.layout.bodydata_bmi_item, parent, false);
                TextView bmiTextView = (TextView) convertView.findViewById(R.id.bodydatabmiTitle);
                bmiTextView.setText(data.title);
                TextView bmides = (TextView) convertView.findViewById(R.id.bodydatabmides);
                bmides.setText(data.des);
                break;
            }
        }
        return convertView;
    }

}
