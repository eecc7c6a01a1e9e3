/*
 * Turns a linked list of MyMoneyPageData into list rows of two kinds. Type 0 entries become date
 * section headers, and every other type becomes a record row showing the time, title and signed
 * gold amount. The list reference is either replaced by updateData or extended by addDatas. Each
 * change calls notifyDataSetChanged so the list view asks getCount and getView again.
 */
package com.Dravidor.walksalary.MyMoney;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;

public class MyMoneyPageAdapter extends BaseAdapter {

    /**
     * Held by reference and never copied, so addDatas appends to the caller's own list object.
     */
    private LinkedList<MyMoneyPageData> mdata;
    private LayoutInflater inflater;

    public MyMoneyPageAdapter(LinkedList<MyMoneyPageData> data, LayoutInflater inflater) {
        this.mdata = data;
        this.inflater = inflater;
    }

    public void updateData(LinkedList<MyMoneyPageData> data) {
        this.mdata = data;
        notifyDataSetChanged();
    }

    public void addDatas(LinkedList<MyMoneyPageData> data) {
        // Null or empty input returns without a refresh; otherwise every entry is appended in
        // order and a single refresh follows.
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); ++i) {
            mdata.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyMoneyPageData data = mdata.get(position);
        View view = null;
        if(data.type == 0) {
            view = inflater.inflate(R.layout.mymoney_llistitem_section, parent, false);
            View topLine = view.findViewById(R.id.mymoneypage_listitem_topline);
            // Hiding the top line on row 0 keeps a separator from appearing above the very first
            // section.
            if (position == 0) {
                topLine.setVisibility(View.GONE);
            } else  {
                topLine.setVisibility(View.VISIBLE);
            }
            TextView time = view.findViewById(R.id.mymoneypage_listitem_title);
            time.setText(data.getTimeStr());
        } else {
            view = inflater.inflate(R.layout.mymoneypage_listview_item, parent, false);
            TextView timeTV = view.findViewById(R.id.mymoneypage_listitem_timeText);
            timeTV.setText(data.getTimeStr());
            TextView des = view.findViewById(R.id.mymoneypage_listitem_des);
            des.setText(data.title);
            TextView gold = view.findViewById(R.id.mymoneypage_listitem_gold);
            gold.setText(data.getGoldStr());
            // Both the text and the color come from operate, e.g. operate 3 with gold 20 shows "+20"
            // in the first color from getGoldTextColor.
            gold.setTextColor(Color.parseColor(data.getGoldTextColor()));
        }
        return view;
    }


}
