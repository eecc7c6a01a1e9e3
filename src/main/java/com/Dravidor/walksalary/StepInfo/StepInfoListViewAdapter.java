/*
 * Adapts a LinkedList of StepInfoListViewData to list rows that show each entry's date and step
 * count as text. The row count follows the list size, and each row id is its position.
 */
package com.Dravidor.walksalary.StepInfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;

public class StepInfoListViewAdapter extends BaseAdapter {

    private LinkedList<StepInfoListViewData> mdata;
    private LayoutInflater inflater;

    /**
     * The list reference is stored as given, so the rows read whatever the caller's list holds
     * when they are drawn.
     */
    public StepInfoListViewAdapter(LinkedList<StepInfoListViewData> mdata, LayoutInflater inflater) {
        this.mdata = mdata;
        this.inflater = inflater;

    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is handed out; getView reads the row data straight from mdata.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position rather than reusing convertView. Passing false
        // lets the ListView attach the row itself while still applying the parent's layout params.
        convertView = inflater.inflate(R.layout.stepinfohistory_item, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.stepinfoTitle);
        title.setText(mdata.get(position).date);
        TextView stepCounts = (TextView) convertView.findViewById(R.id.stepcounts);
        stepCounts.setText(mdata.get(position).step);
        return convertView;
    }

}
