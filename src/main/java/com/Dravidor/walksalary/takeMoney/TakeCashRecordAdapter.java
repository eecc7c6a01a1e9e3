/*
 * Supplies list rows from a LinkedList of withdrawal records owned by the caller. It holds the
 * reference rather than a copy, so appends made through it also reach the caller's list.
 * updateData replaces the held list and addDatas extends it, and both trigger a redraw.
 */
package com.Dravidor.walksalary.takeMoney;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;

public class TakeCashRecordAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private LinkedList<TakeCashRecordData> mdata;

    public TakeCashRecordAdapter(LinkedList<TakeCashRecordData> data,LayoutInflater inflater)
    {
        this.mdata = data;
        this.inflater = inflater;
    }

    /**
     * dataList must not be the list already held: clear() runs first, so passing the same list
     * would empty it before the reassignment.
     */
    public void updateData(LinkedList<TakeCashRecordData> dataList)
    {
        mdata.clear();
        mdata = dataList;
        this.notifyDataSetChanged();
    }

    public void addDatas(LinkedList<TakeCashRecordData> dataList)
    {
        // Null or empty input returns early without a redraw.
        if(dataList == null || dataList.size()==0)
        {
            return;
        }

        for(int i=0; i < dataList.size();i++)
        {
            mdata.add(dataList.get(i));
        }
        this.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and fills in the coin amount (suffixed with 金币), the status
        // text and the time from the record's getters.
        View contentView = this.inflater.inflate(R.layout.takecashrecord_item, parent,false);
        TextView coinText = (TextView)contentView.findViewById(R.id.takecashrecorditem_coin);
        coinText.setText(this.mdata.get(position).coin+"金币");
        TextView statusText = (TextView)contentView.findViewById(R.id.takecashrecorditem_status);
        statusText.setText(this.mdata.get(position).getStatus());
        TextView timeText = (TextView)contentView.findViewById(R.id.takecashrecorditem_time);
        timeText.setText(this.mdata.get(position).getTime());

        return contentView;
    }
}
