/*
 * Stand-in for SwipeToLoadLayout's com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout (the
 * library is not served by Maven Central): base of a load-more footer. SwipeToLoadLayout calls
 * these hooks, which do nothing here, as a push-up goes on: onPrepare when it starts, onMove with
 * the target's offset (negative: pixels pushed up), onRelease and onLoadMore when the push was far
 * enough, onComplete when loading ends, onReset when the footer is hidden again.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onPrepare() {
    }

    /**
     * @param offset    the target's offset, negative while pushed up
     * @param complete  true while the footer shows a finished load
     * @param automatic true when the layout moves by itself rather than by a finger
     */
    public void onMove(int offset, boolean complete, boolean automatic) {
    }

    public void onRelease() {
    }

    public void onLoadMore() {
    }

    public void onComplete() {
    }

    public void onReset() {
    }
}
