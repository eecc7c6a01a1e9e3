// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener (Android-PickerView),
// written from the project's callers.
package com.bigkoo.pickerview.listener;

/** Told the current indexes each time the user turns a wheel. */
public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
