// Stand-in for com.bigkoo.pickerview.listener.CustomListener (Android-PickerView),
// written from the project's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Given the picker's custom layout once it is inflated, to wire its own views. */
public interface CustomListener {

    void customLayout(View v);
}
