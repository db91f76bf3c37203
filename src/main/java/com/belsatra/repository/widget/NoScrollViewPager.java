/*
 * When noScroll is set, both touch methods return false without calling ViewPager. The pager then
 * neither takes drags away from its children nor consumes touches itself.
 */
package com.belsatra.repository.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (setNoScroll(true)); pages then change only through
 * setCurrentItem, e.g. from tabs.
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * The default is false, so swiping works until setNoScroll(true) is called.
     */
    private boolean noScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because of the short-circuit, ViewPager's handler is never reached while noScroll is
        // true.
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noScroll && super.onTouchEvent(event);
    }
}
