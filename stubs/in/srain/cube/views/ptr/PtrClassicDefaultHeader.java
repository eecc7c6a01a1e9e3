// Stand-in for in.srain.cube.views.ptr.PtrClassicDefaultHeader (ultra-pull-to-refresh),
// written from the project's callers.
package in.srain.cube.views.ptr;

import android.content.Context;

/** The pull-down header: a spinner and a line that reads pull / release / refreshing / done. */
public class PtrClassicDefaultHeader extends PtrClassicEdge {

    public PtrClassicDefaultHeader(Context context) {
        super(context, false, "下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成");
    }
}
