// Stand-in for in.srain.cube.views.ptr.util.PtrLocalDisplay (ultra-pull-to-refresh),
// written from the project's callers.
package in.srain.cube.views.ptr.util;

import android.content.res.Resources;

/** Display unit helper. */
public class PtrLocalDisplay {

    /** Converts dp to pixels with the screen density. */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
