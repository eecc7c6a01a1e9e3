// Stand-in for in.srain.cube.views.ptr.PtrFrameLayout (ultra-pull-to-refresh, load-more fork),
// written from the project's callers: a layout around one content view with a pull-down header
// and a pull-up footer.
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one content view (its child in XML). Pulling the content down past the header's height
 * and letting go starts a refresh; pulling it up past the footer's height starts a load-more
 * (when the mode allows it and the handler is a PtrHandler2). The header or footer stays shown
 * until refreshComplete().
 */
public class PtrFrameLayout extends ViewGroup {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    private static final float RESISTANCE = 1.7f;
    private static final float RATIO_TO_REFRESH = 1.2f;
    private static final int BACK_DURATION = 200;

    private View mHeaderView;
    private View mFooterView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private Mode mMode = Mode.REFRESH;

    private byte mStatus = PTR_STATUS_INIT;
    /** Positive: content moved down (header shown). Negative: content moved up (footer shown). */
    private int mOffset;
    private boolean mLoadingMore;

    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mPulling;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The AttributeSet is only passed on, so resistance, refresh ratio and durations stay at
        // the fixed constants; the library instead reads them, and the header and content ids,
        // from the PtrFrameLayout XML attributes.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addEdgeView(header);
    }

    public void setFooterView(View footer) {
        if (mFooterView != null && mFooterView != footer) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        addEdgeView(footer);
    }

    private void addEdgeView(View view) {
        if (view.getParent() == this) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        addView(view, lp);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public View getContentView() {
        return findContent();
    }

    /** True while the current (or last) pull is in the load-more direction. */
    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return mStatus;
    }

    private View findContent() {
        if (mContent != null && mContent.getParent() == this) {
            return mContent;
        }
        mContent = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                mContent = child;
                break;
            }
        }
        return mContent;
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int edgeWidth = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        int edgeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeaderView != null) {
            mHeaderView.measure(edgeWidth, edgeHeight);
        }
        if (mFooterView != null) {
            mFooterView.measure(edgeWidth, edgeHeight);
        }
        View content = findContent();
        if (content != null) {
            content.measure(edgeWidth, MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mStatus == PTR_STATUS_LOADING && (mAnimator == null || !mAnimator.isRunning())) {
            // The hold position depends on the header/footer height, which is only known now
            // when the refresh was started before the first layout (autoRefresh in onCreate).
            mOffset = holdOffset();
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, top + mOffset - h, left + mHeaderView.getMeasuredWidth(), top + mOffset);
        }
        View content = findContent();
        if (content != null) {
            content.layout(left, top + mOffset, left + content.getMeasuredWidth(), top + mOffset + content.getMeasuredHeight());
        }
        if (mFooterView != null) {
            int h = mFooterView.getMeasuredHeight();
            mFooterView.layout(left, bottom + mOffset, left + mFooterView.getMeasuredWidth(), bottom + mOffset + h);
        }
    }

    private int edgeHeight() {
        View edge = mLoadingMore ? mFooterView : mHeaderView;
        return edge == null ? 0 : edge.getMeasuredHeight();
    }

    private int holdOffset() {
        return mLoadingMore ? -edgeHeight() : edgeHeight();
    }

    private int threshold() {
        return Math.max((int) (edgeHeight() * RATIO_TO_REFRESH), mTouchSlop);
    }

    private void moveTo(int offset, boolean underTouch) {
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        if (mHeaderView != null) mHeaderView.offsetTopAndBottom(delta);
        if (mContent != null) mContent.offsetTopAndBottom(delta);
        if (mFooterView != null) mFooterView.offsetTopAndBottom(delta);
        invalidate();
        int distance = Math.abs(mOffset);
        int limit = threshold();
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIPositionChange(this, underTouch, mStatus, distance, limit);
        }
    }

    private void animateTo(int target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(BACK_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null) end.run();
            }
        });
        mAnimator.start();
    }

    // ---------------------------------------------------------------- states

    private boolean refreshAllowed() {
        return mMode == Mode.REFRESH || mMode == Mode.BOTH;
    }

    private boolean loadMoreAllowed() {
        return (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mPtrHandler instanceof PtrHandler2;
    }

    private void prepare(boolean loadingMore) {
        mLoadingMore = loadingMore;
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshPrepare(this);
        }
    }

    private void begin() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (mPtrHandler == null) {
            return;
        }
        if (mLoadingMore) {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void reset() {
        mStatus = PTR_STATUS_INIT;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIReset(this);
        }
    }

    private final Runnable mResetAtEnd = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    /** Lets go of a pull: starts the refresh/load-more past the threshold, else springs back. */
    private void release() {
        if (Math.abs(mOffset) >= threshold()) {
            begin();
            animateTo(holdOffset(), null);
        } else {
            animateTo(0, mResetAtEnd);
        }
    }

    /** Starts a refresh without a gesture; onRefreshBegin is called at once. */
    public void autoRefresh(boolean atOnce) {
        if (mStatus != PTR_STATUS_INIT || !refreshAllowed()) {
            return;
        }
        prepare(false);
        begin();
        // In the library, atOnce decides whether the refresh begins at once or only after the
        // header has scrolled into place, and the header always scrolls there; here begin() always
        // runs at once, and atOnce only makes the move instant instead of animated.
        if (atOnce) {
            moveTo(holdOffset(), false);
        } else {
            animateTo(holdOffset(), null);
        }
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /** Ends the current refresh or load-more and moves the header/footer back out of sight. */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        animateTo(0, mResetAtEnd);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mPtrHandler == null || findContent() == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mLastY = mDownY;
                mPulling = false;
                return super.dispatchTouchEvent(e);
            case MotionEvent.ACTION_MOVE: {
                float y = e.getY();
                float dy = y - mLastY;
                if (!mPulling) {
                    if (mStatus != PTR_STATUS_INIT || Math.abs(y - mDownY) < mTouchSlop) {
                        return super.dispatchTouchEvent(e);
                    }
                    if (y > mDownY && refreshAllowed()
                            && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                        prepare(false);
                    } else if (y < mDownY && loadMoreAllowed()
                            && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, mContent, mFooterView)) {
                        prepare(true);
                    } else {
                        return super.dispatchTouchEvent(e);
                    }
                    mPulling = true;
                    mLastY = y;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                mLastY = y;
                int offset = mOffset + (int) (dy / RESISTANCE);
                if (mLoadingMore) {
                    offset = Math.min(offset, 0);
                } else {
                    offset = Math.max(offset, 0);
                }
                moveTo(offset, true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    release();
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
    }
}
