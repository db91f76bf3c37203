package com.drarara.kit.vcs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells whether it is scrolled to the end of its child, and reports reaching the
 * start or the end to an OnScrollChangeListener.
 */
public class CustomScrollView extends ScrollView {

    private OnScrollChangeListener onScrollChangeListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    /**
     * @return true when the bottom of the child is in view (also when there is no child)
     */
    public boolean isScrollToEnd() {
        View child = getChildAt(0);
        return child == null || getScrollY() + getHeight() >= child.getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        if (t == 0) {
            onScrollChangeListener.onScrollToStart();
        } else if (isScrollToEnd()) {
            onScrollChangeListener.onScrollToEnd();
        }
    }

    public interface OnScrollChangeListener {
        void onScrollToStart();

        void onScrollToEnd();
    }
}
