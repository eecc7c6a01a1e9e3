/*
 * Adapts a linked list of GuessItem rows to a list view, drawing each in the platform's one-line
 * item layout. A row's look follows its state: 1 gives white text on green with a check, 2 white
 * text on red with a cross, and any other value dark text on white.
 */
package com.Dravidor.walksalary.LuckDraw;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * The options of the daily guess, one row each: the ocean's name, marked green with "✓" once
 * answered right and red with "✗" once answered wrong.
 */
public class GuessAdapter extends BaseAdapter {
    /**
     * Held, not copied: state changes made to these items show on the next redraw, e.g. after
     * notifyDataSetChanged.
     */
    private LinkedList<GuessItem> items;
    private Context context;

    public GuessAdapter(LinkedList<GuessItem> items, Context context) {
        this.items = items;
        this.context = context;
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
        // The position itself is the id, so ids follow places in the list, not items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        GuessItem item = items.get(position);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        // Every branch sets text, text colour and background, so a recycled row keeps nothing from
        // the state it last showed.
        if (item.state == 1) {
            text.setText(item.ocean + "  ✓");
            text.setTextColor(Color.WHITE);
            convertView.setBackgroundColor(Color.parseColor("#02CC9E"));
        } else if (item.state == 2) {
            text.setText(item.ocean + "  ✗");
            text.setTextColor(Color.WHITE);
            convertView.setBackgroundColor(Color.parseColor("#FF4662"));
        } else {
            text.setText(item.ocean);
            text.setTextColor(Color.parseColor("#333333"));
            convertView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }
}
