// Stand-in for the Android-PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library),
// which no registry serves. This is a stand-in written from the app's calls: a vertical layout holding the
// refreshable view between two "loading" rows. A drag of at least PULL_DISTANCE_DP down while the view is
// at its start calls onPullDownToRefresh, a drag up while it is at its end calls onPullUpToRefresh, as the
// Mode allows; onRefreshComplete() ends any running refresh.
// Views are built in code; no app resources.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 48;

    private final T refreshableView;
    private final View startLoading;
    private final View endLoading;
    private final float pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    // y where the current drag found the view at its start / end; NaN while it is not there
    private float startAnchorY = Float.NaN;
    private float endAnchorY = Float.NaN;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        startLoading = loadingRow(context, "正在刷新...");
        endLoading = loadingRow(context, "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        addView(startLoading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(endLoading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start (a pull down may begin). */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end (a pull up may begin). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        startLoading.setVisibility(GONE);
        endLoading.setVisibility(GONE);
    }

    /**
     * Unlike the library, nothing moves with the finger and the touch is never taken from the
     * list; only the release decides.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAnchorY = Float.NaN;
                endAnchorY = Float.NaN;
                trackAnchors(y);
                break;
            case MotionEvent.ACTION_MOVE:
                trackAnchors(y);
                break;
            case MotionEvent.ACTION_UP:
                trackAnchors(y);
                if (!refreshing) {
                    if (mode.allowsStart() && y - startAnchorY >= pullDistance) {
                        startRefresh(true);
                    } else if (mode.allowsEnd() && endAnchorY - y >= pullDistance) {
                        startRefresh(false);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void trackAnchors(float y) {
        if (!isReadyForPullStart()) {
            startAnchorY = Float.NaN;
        } else if (Float.isNaN(startAnchorY)) {
            startAnchorY = y;
        }
        if (!isReadyForPullEnd()) {
            endAnchorY = Float.NaN;
        } else if (Float.isNaN(endAnchorY)) {
            endAnchorY = y;
        }
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        (fromStart ? startLoading : endLoading).setVisibility(VISIBLE);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private static View loadingRow(Context context, String text) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        row.addView(progress);
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(pad, 0, 0, 0);
        row.addView(label);
        row.setVisibility(GONE);
        return row;
    }
}
