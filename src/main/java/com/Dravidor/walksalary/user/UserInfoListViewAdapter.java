/*
 * Adapts UserInfoListViewData rows using two layouts. The entry described as 头像 gets the
 * head-image layout. Every other entry gets the text layout, with its info placed in userinfoDes.
 * Both layouts receive the description in userinfoText.
 */
package com.Dravidor.walksalary.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;

public class UserInfoListViewAdapter extends BaseAdapter {
    //声明一个链表用于存放list的数据
    private LinkedList<UserInfoListViewData> mdata;
    private LayoutInflater inflater;

    public UserInfoListViewAdapter(LinkedList<UserInfoListViewData> data, LayoutInflater inflater) {
        this.mdata = data;
        this.inflater = inflater;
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
        View view = null;
        // The literal here and the one in UserInfoCenterFragment are the same interned string, so
        // == matches the avatar row.
        if (mdata.get(position).description == "头像") {
            view = inflater.inflate(R.layout.userinfo_listitem_headimage,parent,false);
        }else {
            //将布局文件转换为View对象
            view = inflater.inflate(R.layout.userinfo_listview_item,parent,false);
            //设置描述文字
            TextView desTv = view.findViewById(R.id.userinfoDes);
            desTv.setText(mdata.get(position).info);
        }
        // This runs for both layouts, so each layout must define userinfoText.
        TextView textView = view.findViewById(R.id.userinfoText);
        //描述文字显示
        textView.setText(mdata.get(position).description);
        return view;
    }
}
