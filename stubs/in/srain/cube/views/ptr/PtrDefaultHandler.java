// Stand-in for in.srain.cube.views.ptr.PtrDefaultHandler (ultra-pull-to-refresh, load-more fork),
// written from the project's callers.
package in.srain.cube.views.ptr;

import android.view.View;

/** A PtrHandler that allows a pull-down whenever the content is scrolled to its top. */
public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content cannot scroll further up, i.e. it shows its first row. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }

    /** True when the content cannot scroll further down, i.e. it shows its last row. */
    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
