// Stand-in for in.srain.cube.views.ptr.PtrClassicDefaultFooter (ultra-pull-to-refresh, load-more
// fork), written from the project's callers.
package in.srain.cube.views.ptr;

import android.content.Context;

/** The pull-up footer: a spinner and a line that reads pull / release / loading / done. */
public class PtrClassicDefaultFooter extends PtrClassicEdge {

    public PtrClassicDefaultFooter(Context context) {
        super(context, true, "上拉加载更多", "释放立即加载", "正在加载...", "加载完成");
    }
}
