/*
 * Adapts a list of MyPageListViewData to rows that show an icon and a text. getCount follows the
 * list size, and item ids are plain positions. getView inflates a new row on every call and fills
 * it from the entry at that position.
 */
package com.Dravidor.walksalary.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;

public class MyPageListViewAdapter extends BaseAdapter {
    //声明一个链表用于存放list的数据
    private LinkedList<MyPageListViewData> mdata;
    private LayoutInflater inflater;

    /**
     * The list is stored by reference, so later changes to it appear once the adapter is told to
     * refresh.
     */
    public MyPageListViewAdapter(LinkedList<MyPageListViewData> data, LayoutInflater inflater) {
        this.mdata = data;
        this.inflater = inflater;
    }


    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is given out. MyPageFragment dispatches on position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //将布局文件转换为View对象
        convertView = inflater.inflate(R.layout.mypage_listview_item, parent, false);
        //设置图标
        ImageView image = convertView.findViewById(R.id.item_image);
        //设置描述文字
        TextView textView = convertView.findViewById(R.id.item_textview);


        //图标显示
        image.setBackgroundResource(mdata.get(position).getaIcon());
        //描述文字显示
        textView.setText(mdata.get(position).getDescription());
        return convertView;
    }
}
