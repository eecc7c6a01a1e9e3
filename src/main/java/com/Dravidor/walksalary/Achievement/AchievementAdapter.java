/*
 * Drives the outer achievement list, where each AchievementGroup row is either a section header
 * (type 0) or a grid of achievements (type 1). For a grid row it builds a fresh AchievementGridAdapter
 * on a MyGridView from that row's data. Clicks in any grid are forwarded to the registered listener
 * with both the outer row position and the cell position. Together these two positions locate a
 * single Achievement.
 */
package com.Dravidor.walksalary.Achievement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.commonUI.MyGridView;

import java.util.LinkedList;
import java.util.List;

public class AchievementAdapter extends BaseAdapter {
    private LinkedList<AchievementGroup> mdata;
    private LayoutInflater inflater;
    /**
     * May stay null; clicks are then ignored, because the listener checks for null at click time.
     */
    private OnItemClickListener handle;

    public void setOnItemClickListener(OnItemClickListener handle) {
        this.handle = handle;
    }

    public AchievementAdapter(LinkedList<AchievementGroup> data, LayoutInflater inflater)
    {
        this.mdata = data;
        this.inflater = inflater;
    }

    public void setData(LinkedList<AchievementGroup> data)
    {
        this.mdata = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AchievementGroup item = mdata.get(position);
        // The recycled view is never reused for these types, so a header layout never gets grid
        // content or the reverse. Rows of any other type return convertView as passed in.
        if (item.type == 0){
            convertView = inflater.inflate(R.layout.achievement_gridview_section, null, false);
            //获取标题控件
            TextView textView = convertView.findViewById(R.id.achievement_gridview_section_text);
            //设置数据
            textView.setText(item.classify);
        }else if (item.type == 1){
            convertView = inflater.inflate(R.layout.achievement_listview_item,null,false);
            //获取gridview控件
            MyGridView gridView = convertView.findViewById(R.id.achievement_gridview);
            //获取datas
            List<Achievement> achievementDatas = item.items;
            //设置adapter
            AchievementGridAdapter adapter = new AchievementGridAdapter(achievementDatas, inflater);
            gridView.setAdapter(adapter);
            //通知adatper更新UI
            adapter.notifyDataSetChanged();
            //添加点击事件
            SetGridViewOnItemClick(gridView,position);
        }

        return convertView;
    }

    /**
     * The row position is captured as final, so each grid's listener reports its own row even
     * though all grids share one handle.
     */
    private void SetGridViewOnItemClick(MyGridView gridView, final int position)
    {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int gridposition, long id) {
                if (handle != null){
                    handle.onItemClick(position,gridposition);
                }
            }
        });
    }

    public interface OnItemClickListener
    {
        /**
         * listposition counts header rows too, since it is the outer adapter position;
         * gridposition indexes that row's data list.
         */
        void onItemClick(int listposition,int gridposition);
    }
}
