// Stand-in for com.bigkoo.pickerview.view.WheelOptions (Android-PickerView), written from the
// project's callers. The wheels are platform NumberPickers that it adds to the given container.
package com.bigkoo.pickerview.view;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;

import java.util.List;

/**
 * Up to three linked wheels: the second shows options2Items[first], the third
 * options3Items[first][second]. Turning a wheel reports the indexes to the change listener;
 * setCurrentItems does not.
 */
public class WheelOptions<T> {

    private final View view;
    private final boolean isRestoreItem;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final String[] labels = {"", "", ""};
    private final boolean[] cyclic = new boolean[3];

    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;
    private OnOptionsSelectChangeListener optionsSelectChangeListener;

    /** view is a ViewGroup (e.g. a LinearLayout); a row of three wheels is added to it. */
    public WheelOptions(View view, boolean isRestoreItem) {
        this.view = view;
        this.isRestoreItem = isRestoreItem;
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            final int index = i;
            NumberPicker wheel = new NumberPicker(view.getContext());
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setVisibility(View.GONE);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelTurned(index);
                }
            });
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return view;
    }

    public void setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        this.optionsSelectChangeListener = listener;
    }

    /** Text size in dp. The platform wheel takes a size from API 29. */
    public void setTextContentSize(int textSize) {
        if (Build.VERSION.SDK_INT >= 29) {
            float px = textSize * view.getResources().getDisplayMetrics().density;
            for (NumberPicker wheel : wheels) wheel.setTextSize(px);
        }
    }

    /** Text put after each value of the matching wheel. */
    public void setLabels(String label1, String label2, String label3) {
        labels[0] = label1 == null ? "" : label1;
        labels[1] = label2 == null ? "" : label2;
        labels[2] = label3 == null ? "" : label3;
        for (int i = 0; i < 3; i++) {
            if (wheels[i].getVisibility() == View.VISIBLE) fill(i, itemsFor(i), wheels[i].getValue());
        }
    }

    /** Not shown by the platform wheel. */
    public void setTextXOffset(int x1, int x2, int x3) {
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < 3; i++) wheels[i].setWrapSelectorWheel(cyclic[i]);
    }

    /** Not shown by the platform wheel. */
    public void setTypeface(Typeface font) {
    }

    /** Not shown by the platform wheel. */
    public void setDividerColor(int dividerColor) {
    }

    /** Not shown by the platform wheel. */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
    }

    /** Not shown by the platform wheel. */
    public void setTextColorOut(int textColorOut) {
    }

    /** Colour of the values; the platform wheel takes one from API 29. */
    public void setTextColorCenter(int textColorCenter) {
        if (Build.VERSION.SDK_INT >= 29) {
            for (NumberPicker wheel : wheels) wheel.setTextColor(textColorCenter);
        }
    }

    /** Not shown by the platform wheel: labels always follow each value. */
    public void isCenterLabel(boolean isCenterLabel) {
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        fill(0, options1Items, 0);
        refresh(1);
    }

    /** Selects the given indexes without telling the change listener. */
    public void setCurrentItems(int option1, int option2, int option3) {
        select(0, option1);
        refresh(1);
        select(1, option2);
        refresh(2);
        select(2, option3);
    }

    /** The selected index of each wheel (0 for a wheel with no list). */
    public int[] getCurrentItems() {
        int[] current = new int[3];
        for (int i = 0; i < 3; i++) {
            current[i] = wheels[i].getVisibility() == View.VISIBLE ? wheels[i].getValue() : 0;
        }
        return current;
    }

    private void select(int index, int value) {
        NumberPicker wheel = wheels[index];
        if (wheel.getVisibility() != View.VISIBLE) return;
        wheel.setValue(Math.max(0, Math.min(value, wheel.getMaxValue())));
    }

    /** Refills the wheels from index `from` on, following the selection of the wheels before. */
    private void refresh(int from) {
        for (int i = from; i < 3; i++) {
            int keep = isRestoreItem ? wheels[i].getValue() : 0;
            fill(i, itemsFor(i), keep);
        }
    }

    private List<T> itemsFor(int index) {
        if (index == 0) return mOptions1Items;
        int first = wheels[0].getValue();
        if (index == 1) {
            if (mOptions2Items == null || first >= mOptions2Items.size()) return null;
            return mOptions2Items.get(first);
        }
        int second = wheels[1].getValue();
        if (mOptions3Items == null || first >= mOptions3Items.size()) return null;
        List<List<T>> lists = mOptions3Items.get(first);
        if (lists == null || second >= lists.size()) return null;
        return lists.get(second);
    }

    private void fill(int index, List<T> items, int selected) {
        NumberPicker wheel = wheels[index];
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] shown = new String[items.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = String.valueOf(items.get(i)) + labels[index];
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setWrapSelectorWheel(cyclic[index]);
        wheel.setValue(Math.max(0, Math.min(selected, shown.length - 1)));
        wheel.setVisibility(View.VISIBLE);
    }

    private void onWheelTurned(int index) {
        if (index < 2) refresh(index + 1);
        if (optionsSelectChangeListener != null) {
            int[] current = getCurrentItems();
            optionsSelectChangeListener.onOptionsSelectChanged(current[0], current[1], current[2]);
        }
    }
}
