/*
 * Feeds mission rows to a ListView. Each row shows the title, the reward text from getDesGold and
 * an action label, and a tap on that label is passed with its position to the registered
 * doMissionHandler. The list is kept by reference, not copied, so the fragment's changes to it
 * appear after a notify.
 */
package com.Dravidor.walksalary.takeMoney;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;

public class UserTodayMissionAdapter extends BaseAdapter {

    private LinkedList<UserTodayMissionData> mdata;

    private LayoutInflater inflater;
    private doMissionHandler handler = null;

    public UserTodayMissionAdapter(LinkedList<UserTodayMissionData> passdata, LayoutInflater passInflater){
        mdata = passdata;
        inflater = passInflater;
    }

    public void setHandler(doMissionHandler passHandler){
        handler = passHandler;
    }


    public void updateData(LinkedList<UserTodayMissionData> newData){
        mdata = newData;
        this.notifyDataSetChanged();
    }

    /**
     * Puts pdata at index in place of the current element, leaving the size unchanged.
     */
    public void updateItemData(UserTodayMissionData pdata,int index){
        mdata.remove(index);
        mdata.add(index,pdata);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View theview = null;
        // A new row is inflated on every call; convertView is not reused.
        theview = inflater.inflate(R.layout.takemoney_listviewitem,parent,false);

        //添加任务描述
        TextView descrip = (TextView)theview.findViewById(R.id.takemoneyListView_itemText);
        descrip.setText(mdata.get(position).description);

        //添加任务可获得的金币数
        TextView golds = (TextView)theview.findViewById(R.id.takemoneyListView_itemMissionGolds);
        golds.setText(mdata.get(position).getDesGold());

        //添加GO按钮
        TextView btn = (TextView)theview.findViewById(R.id.takemoneylistview_itemgetmoneybtn);
        // Uses the same three cases as getMissionStatus in the same order, so the label matches
        // the status that onClickView acts on.
        if(mdata.get(position).finishCount > 0 && !mdata.get(position).isGetGold){//表示任务已经完成但还没有领取金币
            btn.setText("领取");
        }else if(mdata.get(position).isGetGold && mdata.get(position).isFinish()){//任务已完成、已领取
            btn.setText("已领取");
        }else{//任务未完成，显示“GO”
            btn.setText("GO");
        }
        //给GO按钮添加点击当前任务监听器
        btn.setOnClickListener(new TextView.OnClickListener(){
            @Override
            public void onClick(View v) {
                // position is this row's adapter index, so it indexes the fragment's mdata
                // directly.
                if(handler!=null)
                    handler.onClickView(v,position);
            }
        });
        return theview;
    }


    public interface doMissionHandler{
        void onClickView(View v,int position);
    }


}
