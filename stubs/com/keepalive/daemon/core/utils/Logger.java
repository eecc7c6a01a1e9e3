// Stand-in for com.keepalive.daemon.core.utils.Logger (a keep-alive daemon library's log helper),
// written from the project's callers, over android.util.Log.
package com.keepalive.daemon.core.utils;

import android.util.Log;

/** Log helper. */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
