// Stand-in for in.srain.cube.views.ptr.PtrUIHandler (ultra-pull-to-refresh, load-more fork),
// written from the project's callers. The project only passes the classic header and footer here.
package in.srain.cube.views.ptr;

/**
 * Told about the state of a PtrFrameLayout so a header or footer can show it. Both directions
 * go to every handler; {@link PtrFrameLayout#isLoadingMore()} tells them apart.
 */
public interface PtrUIHandler {

    /** Back at rest with nothing pulled. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The refresh or load-more has begun and the handler has been called. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called; the view is moving back. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * The pulled distance changed. offset is the distance in pixels (positive for either
     * direction); threshold is the distance at which a release starts the refresh or load-more.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int offset, int threshold);
}
