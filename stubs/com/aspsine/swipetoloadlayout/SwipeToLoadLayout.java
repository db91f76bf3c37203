/*
 * Stand-in for SwipeToLoadLayout's com.aspsine.swipetoloadlayout.SwipeToLoadLayout (the library is
 * not served by Maven Central). A layout holding a target view (child id swipe_target) with an
 * optional header (swipe_refresh_header) just above it and footer (swipe_load_more_footer) just
 * below it; children are matched by their id names. The rule: dragging the target down while it is
 * scrolled to its top moves it by the drag; let go at least the header's height down and a refresh
 * starts (header stays shown, OnRefreshListener.onRefresh). Pushing it up while it is scrolled to
 * its bottom works the same with the footer (footer hooks, then OnLoadMoreListener.onLoadMore). A
 * shorter drag snaps back. setRefreshing(false) / setLoadingMore(false) end the load and hide the
 * header / footer. No animation: the target jumps to its place.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private View header;
    private View target;
    private View footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /** Target's vertical offset: positive shows the header, negative the footer. */
    private int offset;
    private boolean dragging;
    /** Side of the current drag, fixed when it starts: down shows only the header, up only the footer. */
    private boolean pullingDown;
    private float lastY;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String name = child.getId() == NO_ID ? "" : getResources().getResourceEntryName(child.getId());
            if ("swipe_refresh_header".equals(name)) {
                header = child;
            } else if ("swipe_target".equals(name)) {
                target = child;
            } else if ("swipe_load_more_footer".equals(name)) {
                footer = child;
            }
        }
        if (target == null) {
            throw new IllegalStateException("SwipeToLoadLayout needs a child with id swipe_target");
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refresh) {
        refreshing = refresh;
        // Only the target moves here. In the library, the header, as a SwipeRefreshHeaderLayout,
        // is sent onPrepare, onMove, onRelease, onRefresh, onComplete and onReset as a pull goes
        // on. In this stub the header gets none of these calls, on this path or any other; only
        // the footer gets its hooks.
        moveTo(refresh ? header.getMeasuredHeight() : 0);
        if (refresh && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadMore) {
        SwipeLoadMoreFooterLayout trigger = footer instanceof SwipeLoadMoreFooterLayout
                ? (SwipeLoadMoreFooterLayout) footer : null;
        if (loadMore) {
            loadingMore = true;
            moveTo(-footer.getMeasuredHeight());
            if (trigger != null) {
                trigger.onRelease();
                trigger.onLoadMore();
            }
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else {
            if (loadingMore && trigger != null) {
                trigger.onComplete();
            }
            loadingMore = false;
            moveTo(0);
            if (trigger != null) {
                trigger.onReset();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
        if (footer != null) {
            measureChild(footer, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int bottom = top + target.getMeasuredHeight();
        target.layout(left, top, left + target.getMeasuredWidth(), bottom);
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = event.getY() - lastY;
            if (Math.abs(dy) > touchSlop && canDrag(dy)) {
                dragging = true;
                pullingDown = dy > 0;
                lastY = event.getY();
                if (dy < 0 && footer instanceof SwipeLoadMoreFooterLayout) {
                    ((SwipeLoadMoreFooterLayout) footer).onPrepare();
                }
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return onInterceptTouchEvent(event);
                }
                // The target follows the finger one to one here. The library scales the drag by
                // its drag ratio, which is half the finger's travel unless setDragRatio changes
                // it. So in this stub a shorter pull reaches the header's or footer's height and
                // starts a load on release.
                int moved = offset + (int) (event.getY() - lastY);
                lastY = event.getY();
                moveTo(pullingDown ? Math.max(moved, 0) : Math.min(moved, 0));
                if (offset < 0 && footer instanceof SwipeLoadMoreFooterLayout) {
                    ((SwipeLoadMoreFooterLayout) footer).onMove(offset, false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return dragging;
        }
    }

    private boolean canDrag(float dy) {
        if (refreshing || loadingMore) {
            return false;
        }
        if (dy > 0) {
            return refreshEnabled && header != null && !target.canScrollVertically(-1);
        }
        return loadMoreEnabled && footer != null && !target.canScrollVertically(1);
    }

    private void release() {
        if (offset > 0 && offset >= header.getMeasuredHeight()) {
            setRefreshing(true);
        } else if (offset < 0 && -offset >= footer.getMeasuredHeight()) {
            setLoadingMore(true);
        } else if (offset < 0) {
            setLoadingMore(false);
        } else {
            setRefreshing(false);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }
}
