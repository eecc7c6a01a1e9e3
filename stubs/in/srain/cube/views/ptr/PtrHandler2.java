// Stand-in for in.srain.cube.views.ptr.PtrHandler2 (ultra-pull-to-refresh, load-more fork),
// written from the project's callers.
package in.srain.cube.views.ptr;

import android.view.View;

/** A PtrHandler that also handles the pull-up (load-more) direction. */
public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
