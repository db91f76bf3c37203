/*
 * Stand-in for the MuPDF viewer (com.artifex.mupdf.viewer), which Maven Central does not serve:
 * the view that shows a document's pages from its adapter, one page at a time, as wide as the
 * view. Dragging moves the page up and down; moving on past a page's bottom (or top) edge shows
 * the next (or previous) page from its top (or bottom).
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;

public class ReaderView extends ViewGroup {

    public interface PageListener {

        /**
         * Called after every move while the last page is shown.
         */
        void onPageLast(int currentPageIndex);
    }

    /**
     * True while the last page is shown with its bottom edge inside the view.
     */
    public boolean childScrollToEnd;

    private final GestureDetector gestureDetector;
    private Adapter adapter;
    private PageListener pageListener;
    private View pageView;
    private int currentIndex;
    /**
     * Pixels of the current page above the view's top edge.
     */
    private int offset;
    private boolean notifyAfterLayout;

    public ReaderView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
                moveBy(Math.round(distanceY));
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Shows the first page again, from its top.
     */
    public void refresh() {
        currentIndex = 0;
        offset = 0;
        showPage();
    }

    /**
     * Moves on by nine tenths of the view's height, or to the next page once the bottom of this
     * one is in view.
     */
    public void smartMoveForwards() {
        moveBy(getHeight() * 9 / 10);
    }

    /**
     * Frees the bitmap of the page on show.
     */
    public void clearBitmap() {
        if (pageView instanceof ImageView) {
            ImageView imageView = (ImageView) pageView;
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (pageView == null) {
            return false;
        }
        if (direction > 0) {
            return pageView.getBottom() > getHeight() || currentIndex < adapter.getCount() - 1;
        }
        return pageView.getTop() < 0 || currentIndex > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void showPage() {
        clearBitmap();
        removeAllViewsInLayout();
        pageView = null;
        childScrollToEnd = false;
        if (adapter != null && currentIndex < adapter.getCount()) {
            pageView = adapter.getView(currentIndex, null, this);
            addViewInLayout(pageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
        }
        notifyAfterLayout = true;
        requestLayout();
        invalidate();
    }

    private void moveBy(int distance) {
        if (pageView == null) {
            return;
        }
        int maxOffset = Math.max(0, pageView.getMeasuredHeight() - getHeight());
        int target = offset + distance;
        if (target > maxOffset && offset >= maxOffset && currentIndex < adapter.getCount() - 1) {
            currentIndex++;
            offset = 0;
            showPage();
            return;
        }
        if (target < 0 && offset <= 0 && currentIndex > 0) {
            currentIndex--;
            offset = Integer.MAX_VALUE;
            showPage();
            return;
        }
        offset = Math.max(0, Math.min(target, maxOffset));
        layoutPage();
        notifyPosition();
    }

    private void layoutPage() {
        offset = Math.max(0, Math.min(offset, pageView.getMeasuredHeight() - getHeight()));
        pageView.layout(0, -offset, getWidth(), pageView.getMeasuredHeight() - offset);
        invalidate();
    }

    private void notifyPosition() {
        boolean lastPage = currentIndex == adapter.getCount() - 1;
        childScrollToEnd = lastPage && pageView.getBottom() <= getHeight();
        if (lastPage && pageListener != null) {
            pageListener.onPageLast(currentIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (pageView != null) {
            pageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (pageView == null) {
            return;
        }
        layoutPage();
        if (notifyAfterLayout) {
            notifyAfterLayout = false;
            notifyPosition();
        }
    }
}
