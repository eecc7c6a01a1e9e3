// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener (Android-PickerView),
// written from the project's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Told the picked indexes when the picker's result is returned. */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
