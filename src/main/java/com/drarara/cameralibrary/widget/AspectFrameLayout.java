/*
 * Keeps a frame layout at a set width-to-height ratio by rewriting both measure specs to exact
 * sizes before the normal frame measurement runs. Callers set the ratio with setAspectRatio, which
 * triggers a new layout pass; onMeasure then fits the largest box of that ratio inside the space
 * offered, excluding padding.
 */
package com.drarara.cameralibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AspectFrameLayout extends FrameLayout {

    /**
     * Width divided by height; any value not above zero, including the initial -1, leaves
     * measurement to the plain frame layout.
     */
    private double mTargetAspect = -1.0;

    public AspectFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AspectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero is accepted and switches the ratio off, since onMeasure only acts on values above zero;
     * setting the same value again skips the relayout.
     */
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio < 0.0) {
            throw new IllegalArgumentException("ratio < 0");
        }

        if (mTargetAspect != aspectRatio) {
            mTargetAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTargetAspect > 0.0) {
            final int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int initialHeight = MeasureSpec.getSize(heightMeasureSpec);
            final int paddingWidth = getPaddingLeft() + getPaddingRight();
            final int paddingHeight = getPaddingTop() + getPaddingBottom();
            int width = initialWidth - paddingWidth;
            int height = initialHeight - paddingHeight;
            // Shrinks whichever side is too long: with ratio 1.5 and 1000x600 free, 1000 > 900 so
            // width becomes 900; with 600x600, height becomes 600 / 1.5 = 400.
            if (width > height * mTargetAspect) {
                width = (int) (height * mTargetAspect);
            } else {
                height = (int) (width / mTargetAspect);
            }
            // Padding is added back and EXACTLY forces the parent measurement to use these sizes
            // instead of the original limits.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + paddingWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + paddingHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
