/*
 * Binds each Achievement in a list to one grid cell showing an icon, a title, a gold-or-date
 * label and a progress bar. AchievementAdapter builds one of these per grid row. getView pulls
 * the label, bar width and percent text from Achievement's helpers. It then picks between the
 * gold label and the progress bar from the item's state and section title. updateWithDatas swaps
 * in a new list and asks the grid to redraw.
 */
package com.Dravidor.walksalary.Achievement;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.List;

public class AchievementGridAdapter  extends BaseAdapter {
    /**
     * Held by reference and never copied here, so index lookups in getView read whatever list was
     * last passed in.
     */
    private List<Achievement> mdata;
    private LayoutInflater inflater;

    public AchievementGridAdapter(List<Achievement> data, LayoutInflater inflater)
    {
        this.mdata = data;
        this.inflater = inflater;
    }

    public void updateWithDatas(List<Achievement> data)
    {
        // Swapping the reference alone would not redraw; notifyDataSetChanged makes the grid call
        // getCount and getView again.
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
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Achievement item = mdata.get(position);

        // A recycled cell still carries the previous item's text, colours and visibility, which is
        // why every widget below is set again on each call.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.achievement_gradview_item, null, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.achievement_gridview_item_imageview);
        imageView.setImageResource(item.iconResId);

        TextView title = (TextView) convertView.findViewById(R.id.achievement_gridview_item_title);
        title.setText(item.name);

        TextView gold = (TextView) convertView.findViewById(R.id.achievement_gridview_item_gold);
        String goldText = item.getGoldText();
        gold.setText(goldText);

        RelativeLayout progressLayout = (RelativeLayout) convertView.findViewById(R.id.achievement_gridview_item_progressLayout);
        // The bar starts hidden on every call; only the section check further down can reveal it.
        progressLayout.setVisibility(View.GONE);

        View progressView = convertView.findViewById(R.id.achievement_gridview_item_progressView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)progressView.getLayoutParams();
        // Width in pixels from getProgress, e.g. 5 of 10 done gives half of 69dp.
        params.width = item.getProgress(inflater.getContext());
        progressView.setLayoutParams(params);

        TextView progressText = (TextView) convertView.findViewById(R.id.achievement_gridview_item_progressText);
        progressText.setText(item.getPercent());

        // State 1 is the claimable state per Achievement, so only it gets an enabled white
        // label; states 0 and 2 get a disabled, muted label.
        if(item.status == 1)
        {
            gold.setEnabled(true);
            gold.setTextColor(Color.parseColor("#ffffff"));
        }else
        {
            gold.setEnabled(false);
            gold.setTextColor(Color.parseColor("#7A95A6"));
        }


        // Only these two sections choose between label and bar: state 0 shows the bar, states 1
        // and 2 show the label. In other sections the bar stays hidden from the earlier step.
        if(item.classify.equals("连续突破") || item.classify.equals("地表最强"))
        {
            //获取成就
            if(item.status == 1 || item.status == 2)
            {
                gold.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }else if(item.status == 0)
            {
                gold.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
