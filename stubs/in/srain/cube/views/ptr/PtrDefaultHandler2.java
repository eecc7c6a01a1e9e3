// Stand-in for in.srain.cube.views.ptr.PtrDefaultHandler2 (ultra-pull-to-refresh, load-more fork),
// written from the project's callers.
package in.srain.cube.views.ptr;

import android.view.View;

/** PtrDefaultHandler plus a default load-more check: the content is scrolled to its bottom. */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return checkContentCanBePulledUp(frame, content, footer);
    }
}
