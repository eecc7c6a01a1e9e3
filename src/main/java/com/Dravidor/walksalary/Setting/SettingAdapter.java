/*
 * Builds the rows of a settings list from SettingData, choosing the layout and visible parts by
 * type. Types below 4 use setting_item1, where type 3 shows only its second layout and types 0 to
 * 2 show a title, an optional description and either an image or a switch. Type 4 and above
 * inflates setting_item2 and binds no data. Switch toggles go to a SettingSwitchHandler given
 * through setHandler, with the row's title identifying which switch changed.
 */
package com.Dravidor.walksalary.Setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.Dravidor.walksalary.R;

import java.util.LinkedList;

public class SettingAdapter extends BaseAdapter {

    private LinkedList<SettingData> mdata;
    private LayoutInflater inflater;
    /**
     * Stays null until setHandler is called; switch toggles made before then are dropped.
     */
    private SettingSwitchHandler handler = null;

    public SettingAdapter(LinkedList<SettingData> data, LayoutInflater inflater) {
        this.mdata = data;
        this.inflater = inflater;
    }

    public void setHandler(SettingSwitchHandler handler) {
        this.handler = handler;
    }

    public void updateData(LinkedList<SettingData> data) {
        // The list held so far is emptied before the new one is stored, so any other holder of
        // that list object sees it empty afterwards. The same list passed again is kept as it is.
        if (mdata != data) {
            mdata.clear();
        }
        this.mdata = data;
        notifyDataSetChanged();
    }

    public void addDatas(LinkedList<SettingData> data) {
        // Null or empty input leaves both the list and the view untouched.
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); ++i) {
            mdata.add(data.get(i));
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SettingData data = mdata.get(position);
        View view = null;
        // Types under 4 share one layout and differ only in which parts are shown; type 3 returns
        // early with just layout2 visible.
        if(data.type < 4) {
            view = inflater.inflate(R.layout.setting_item1, parent, false);
            RelativeLayout layout1 = view.findViewById(R.id.setting_item_layout1);
            RelativeLayout layout2 = view.findViewById(R.id.setting_item_layout2);
            if(data.type == 3) {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                return view;
            } else {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                TextView title = view.findViewById(R.id.setting_item_title);
                // Each optional part is hidden first and shown only for the type that uses it, so
                // what appears depends on type alone.
                title.setVisibility(View.GONE);
                if(data.type < 4) {
                    title.setText(data.title);
                    title.setVisibility(View.VISIBLE);
                }
                TextView des = view.findViewById(R.id.setting_item_des);
                des.setVisibility(View.GONE);
                if(data.type == 1) {
                    des.setText(data.des);
                    des.setVisibility(View.VISIBLE);
                }
                ImageView imageView = view.findViewById(R.id.setting_item_image);
                imageView.setVisibility(View.VISIBLE);
                Switch aSwitch = view.findViewById(R.id.setting_item_switch);
                aSwitch.setVisibility(View.GONE);
                // For type 2 the switch replaces the image, and its checked state is set from
                // switchState before the listener is attached, so that initial setChecked never
                // reaches the handler.
                if(data.type == 2) {
                    imageView.setVisibility(View.GONE);
                    aSwitch.setChecked(data.switchState);
                    aSwitch.setVisibility(View.VISIBLE);
                    aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // The handler is looked up at toggle time, so one set after the row
                            // was built still receives changes.
                            if (handler != null) {
                                // The title is the only key passed, so two switch rows sharing a
                                // title look identical to the handler.
                                handler.switchCheckChange(compoundButton, b, data.title);
                            }
                        }
                    });
                }
                View bottomLine = view.findViewById(R.id.setting_item_bottomline);
                // Reached only for types 0 to 2, since type 3 returned earlier and type 4 and
                // above never set a bottom line.
                bottomLine.setVisibility(data.isShowBottomLine ? View.VISIBLE : View.GONE);
            }

        } else {
            view = inflater.inflate(R.layout.setting_item2, parent, false);
        }

        return view;
    }


    /**
     * Callback receiving the toggled switch view, its new checked state and the row's title.
     */
    public interface SettingSwitchHandler {
        void switchCheckChange(CompoundButton compoundButton, boolean b, String title);
    }
}
