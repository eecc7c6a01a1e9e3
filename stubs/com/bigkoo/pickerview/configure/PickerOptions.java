// Part of the stand-in for Android-PickerView (com.bigkoo.pickerview): the settings that
// OptionsPickerBuilder collects for OptionsPickerView, written from the project's callers.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/** Settings of one options picker. Colours of 0 mean "leave the default". */
public class PickerOptions {

    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public CustomListener customListener;
    public int layoutRes;

    public String titleText = "";
    public String label1 = "";
    public String label2 = "";
    public String label3 = "";
    public int option1;
    public int option2;
    public int option3;

    public int bgColor;
    public int dividerColor;
    public int textColorCenter;
    public int textSizeContent = 18;
    public float lineSpacingMultiplier = 1.6f;
    public boolean isCenterLabel = true;
}
