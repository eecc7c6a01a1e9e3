// Stand-in for com.fengxie.kl.KeepActivity (a keep-alive library's base activity), written from
// the project's callers. Its subclasses use only plain Activity API, so it is a plain Activity.
package com.fengxie.kl;

import android.app.Activity;

/** Base activity of the project's NormalActivity. */
public class KeepActivity extends Activity {
}
