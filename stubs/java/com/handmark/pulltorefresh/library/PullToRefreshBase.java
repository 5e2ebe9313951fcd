// Stand-in for Chris Banes' Android-PullToRefresh, com.handmark.pulltorefresh.library.PullToRefreshBase:
// a container around one scrollable view. Pulling down while that view is at its top calls
// onPullDownToRefresh, pulling up while it is at its end calls onPullUpToRefresh; no further pull
// starts a refresh until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private final float pullThreshold;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing = false;
    private float startY;
    private int pullDirection = 0; // 1 pulling down at the top, -1 pulling up at the end

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 48 * context.getResources().getDisplayMetrics().density;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPull(ev);
        return true;
    }

    /** Follows one gesture; true while it is a pull that this view handles. */
    private boolean trackPull(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            pullDirection = 0;
            return false;
        }
        float dy = ev.getY() - startY;
        if (action == MotionEvent.ACTION_MOVE && pullDirection == 0 && !refreshing && Math.abs(dy) > touchSlop) {
            // In this stub both directions are always open. The real library allows only the
            // directions its Mode enables, and by default that is pulling down from the start.
            if (dy > 0 && !refreshableView.canScrollVertically(-1)) {
                pullDirection = 1;
            } else if (dy < 0 && !refreshableView.canScrollVertically(1)) {
                pullDirection = -1;
            }
        }
        if (pullDirection == 0) {
            return false;
        }
        float pulled = pullDirection * dy;
        // Only the inner view moves in this stub. The real library scrolls its loading header or
        // footer into view and keeps it shown while the refresh runs.
        refreshableView.setTranslationY(pulled > 0 ? dy / 2 : 0);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            refreshableView.setTranslationY(0);
            if (action == MotionEvent.ACTION_UP && pulled >= pullThreshold && onRefreshListener != null) {
                refreshing = true;
                if (pullDirection > 0) {
                    onRefreshListener.onPullDownToRefresh(this);
                } else {
                    onRefreshListener.onPullUpToRefresh(this);
                }
            }
            pullDirection = 0;
        }
        return true;
    }
}
