/*
 * ListView adapter over a LinkedList of MessageCenterData that it holds by reference, so a list
 * the caller passes in is used directly rather than copied. updateData swaps in a new list and
 * addDatas appends to the current one, and both notify the view afterwards. getView fills a
 * freshly inflated row with the title, formatted time, description and sender of the message at
 * that position.
 */
package com.Dravidor.walksalary.MessageCenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;

public class MessageCenterAdapter extends BaseAdapter {

    private LinkedList<MessageCenterData> mdata;
    private LayoutInflater inflater;

    public MessageCenterAdapter(LinkedList<MessageCenterData> md,LayoutInflater in){
        mdata = md;
        inflater = in;
    }
    public void updateData(LinkedList<MessageCenterData> md){
        // Empties the previously held list before dropping it, so a caller still holding that old
        // list sees it emptied too.
        mdata.clear();
        mdata = md;
        notifyDataSetChanged();
    }
    public void addDatas(LinkedList<MessageCenterData> md){
        if (md == null || md.size()==0) {
            return;
        }
        for(int i = 0;i<md.size();i++){
            mdata.add(md.get(i));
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
        // The row position doubles as its id, so ids shift whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_messagecenter,parent,false);
        TextView title = (TextView)view.findViewById(R.id.messagecenter_title);
        title.setText(mdata.get(position).title);
        TextView time = (TextView)view.findViewById(R.id.messagecenter_time);
        // Time and sender go through getters that fill in defaults when the fields are null or
        // empty.
        time.setText(mdata.get(position).getTime());
        TextView contents = (TextView)view.findViewById(R.id.messagecenter_des);
        contents.setText(mdata.get(position).description);
        TextView who = (TextView)view.findViewById(R.id.messagecenter_who);
        who.setText(mdata.get(position).getWho());
        return view;
    }
}
