/*
 * Adapts a LinkedList of BodyInfoItem to rows inflated from item_body_info. The list is held by
 * reference and not copied; setItems swaps it and calls notifyDataSetChanged, so the list asks for
 * getCount and getView again.
 */
package com.Dravidor.walksalary.BodyData;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;

/**
 * The rows of BodyInfoActivity: icon, name, the picked value ("请选择" until picked) and its unit.
 * The item id is the position, which the activity uses as the index into its items.
 */
public class BodyInfoAdapter extends BaseAdapter {
    private LinkedList<BodyInfoItem> items;
    private LayoutInflater inflater;

    public BodyInfoAdapter(LinkedList<BodyInfoItem> items, LayoutInflater inflater) {
        this.items = items;
        this.inflater = inflater;
    }

    public void setItems(LinkedList<BodyInfoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the list's layout params
            // without adding it to the list.
            convertView = inflater.inflate(R.layout.item_body_info, parent, false);
        }
        // All four widgets are set on every call, because a recycled convertView still shows the
        // previous row.
        BodyInfoItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.body_info_icon)).setImageResource(item.iconRes);
        ((TextView) convertView.findViewById(R.id.body_info_name)).setText(item.name);
        // Null and empty both count as unpicked, and the unit is blanked along with the value. For
        // example, value "170" with unit "cm" shows both, while "" shows "请选择" and no unit.
        boolean picked = item.value != null && item.value.length() > 0;
        ((TextView) convertView.findViewById(R.id.body_info_value)).setText(picked ? item.value : "请选择");
        ((TextView) convertView.findViewById(R.id.body_info_unit)).setText(picked ? item.unit : "");
        return convertView;
    }
}
