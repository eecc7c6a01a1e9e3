// Part of the stand-in for ultra-pull-to-refresh (in.srain.cube.views.ptr): the shared body of
// PtrClassicDefaultHeader and PtrClassicDefaultFooter, written from the project's callers.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A row with a spinner and a line of text that follows one direction of a PtrFrameLayout. */
abstract class PtrClassicEdge extends LinearLayout implements PtrUIHandler {

    private final boolean mForLoadMore;
    private final String mPullText;
    private final String mReleaseText;
    private final String mLoadingText;
    private final String mDoneText;
    private final ProgressBar mProgress;
    private final TextView mTitle;

    PtrClassicEdge(Context context, boolean forLoadMore,
                   String pullText, String releaseText, String loadingText, String doneText) {
        super(context);
        mForLoadMore = forLoadMore;
        mPullText = pullText;
        mReleaseText = releaseText;
        mLoadingText = loadingText;
        mDoneText = doneText;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);

        // Only a small spinner and one line of text are built here, unlike the library's classic
        // header, which also shows a turning arrow and a last-update time.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        LayoutParams plp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plp.rightMargin = pad / 2;
        addView(mProgress, plp);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.DKGRAY);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitle.setText(pullText);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private boolean mine(PtrFrameLayout frame) {
        return frame.isLoadingMore() == mForLoadMore;
    }

    /** The text on show, e.g. for a check of the state. */
    public CharSequence getTitleText() {
        return mTitle.getText();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgress.setVisibility(View.GONE);
        mTitle.setText(mPullText);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (!mine(frame)) return;
        mProgress.setVisibility(View.GONE);
        mTitle.setText(mPullText);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (!mine(frame)) return;
        mProgress.setVisibility(View.VISIBLE);
        mTitle.setText(mLoadingText);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (!mine(frame)) return;
        mProgress.setVisibility(View.GONE);
        mTitle.setText(mDoneText);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int offset, int threshold) {
        if (!mine(frame) || !isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) return;
        mTitle.setText(offset >= threshold ? mReleaseText : mPullText);
    }
}
