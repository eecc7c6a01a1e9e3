/*
 * Wraps a pickerview-library options picker that shows up to three linked wheels, pre-selects
 * given positions and reports the confirmed positions to an OnPickerOptionsClickListener. Each
 * constructor fills the item lists and start indices and then calls buildPicker at once, so show
 * and dismiss only toggle a picker that is already built. The static helper builds and shows a
 * single string list in one call.
 */
package com.Dravidor.walksalary.commonUI.PickerView;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.Dravidor.walksalary.R;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.List;

public class SingleOptionsPicker<T> {
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private Activity activity;
    private int options1 = 0;
    private int options2 = 0;
    private int options3 = 0;
    private OnPickerOptionsClickListener listener;
    private OptionsPickerView pvOptions;

    /**
     * Single-list constructor: selected is compared with equals against each item, and the first
     * match becomes the start position. With no match, or with items that are not Strings, the
     * picker starts at 0. selected must not be null, and the second and third lists stay null.
     */
    public SingleOptionsPicker(Activity activity, String selected, List<T> items, final String unit, OnPickerOptionsClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        options1Items = items;
        boolean searching = true;
        for (int index = 0; index < options1Items.size() && searching; index++) {
            if (selected.equals(options1Items.get(index))) {
                options1 = index;
                searching = false;
            }
        }

        buildPicker(unit);
    }

    /**
     * Three-level constructor: the start indices and lists are taken as given, with no range
     * checks.
     */
    public SingleOptionsPicker(Activity activity, int options1, int options2, int options3, List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items, final String unit, OnPickerOptionsClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;

        buildPicker(unit);
    }


    /**
     * The result is stored in pvOptions as well as returned, because the finish button handler
     * reads that field.
     */
    private OptionsPickerView buildPicker(final String unit) {

        //条件选择器
        pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (listener != null) {
                    listener.onOptionsSelect(options1, options2, options3, v);
                }
            }
        }).setDividerColor(Color.parseColor("#e9e9e9")).setBgColor(Color.parseColor("#ffffff"))
                .setLineSpacingMultiplier((float) 1.8).setContentTextSize(24)
                .setTextColorCenter(Color.parseColor("#212121")).isCenterLabel(true).setLabels("", "", "")
                .setTitleText("标题文字")
                .setSelectOptions(options1, options2, options3)
                .setLayoutRes(R.layout.item_picker_options, new CustomListener() {//自定义布局中id为optionspicker的布局以外的布局及事件
                    @Override
                    public void customLayout(View v) {
                        // The custom layout must contain tv_finish and tv_unit; if an id is
                        // missing, findViewById returns null and the call on it throws.
                        TextView tv_finish = v.findViewById(R.id.tv_finish);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel positions to the select
                                // listener above, and then the dialog closes.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                        ((TextView) v.findViewById(R.id.tv_unit)).setText(unit);
                    }
                })
                .build();
        // For the single-list constructor the last two lists passed here are null.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        return pvOptions;
    }

    /**
     * Builds a String picker for one list and shows it immediately; the instance is not returned,
     * so the caller cannot dismiss it later.
     */
    public static void openOptionsPicker(Activity activity, String selected, List<String> items, String unit, OnPickerOptionsClickListener onPickerClickListener) {
        SingleOptionsPicker<String> manager = new SingleOptionsPicker<>(activity, selected, items, unit, onPickerClickListener);
        manager.show();
    }

    public void show() {
        // The isShowing check makes a repeated show call do nothing.
        if (pvOptions != null && !pvOptions.isShowing()) {
            pvOptions.show();
        }
    }

    public void dismiss() {
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        }
    }


    /**
     * Callback for a confirmed selection; the indices refer to positions in the lists given to the
     * constructor.
     */
    public interface OnPickerOptionsClickListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }
}
