/*
 * A TextView that vertically centers its top compound drawable (or the bottom one when there is no
 * top drawable) together with the text. It does this by setting a top padding and shifting the
 * canvas before the normal TextView drawing runs.
 */
package com.drarara.kit.vcs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DVCTextView extends AppCompatTextView {
    public DVCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DVCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DVCTextView(Context context) {
        super(context);
    }

    /**
     * Padding and translation are recomputed on every frame from the current height and drawables,
     * so the layout follows size changes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 将顶部（或底部）图片与文字整体居中后再绘制
        super.onDraw(getTopCanvas(canvas));
    }

    /**
     * 获取顶部canvas
     *
     * @param canvas 画布
     * @return 平移后的画布
     */
    private Canvas getTopCanvas(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null) {
            return canvas;
        } else {
            // Compound drawables come back in left, top, right, bottom order, so index 1 is the
            // top one and index 3 is the bottom one.
            Drawable drawableTop = drawables[1];

            if (drawableTop == null) {
                drawableTop = drawables[3];
            }
            if (drawableTop == null) {
                return canvas;
            }

            //  文字高度
            float textHeight = getPaint().getTextSize();
            //  计算图片占据的高度
            float drawableHeight = drawableTop.getIntrinsicHeight() + getCompoundDrawablePadding();
            // 图片与文字的总高度
            float totalHeight = drawableHeight + textHeight;
            // The paint's text size stands in for the text height. Example: height 200, text size
            // 36, drawable height 48 and padding 8 give a block of 92 and a top padding of
            // 200-92-8 = 100. The canvas then moves by (92-200)/2 = -54, that is, up by half the
            // free space.
            float topPadding = getHeight() - totalHeight - 8;
            setPadding(0, (int) topPadding, 0, 0);
            // 移动canvas画布
            canvas.translate(0, (totalHeight - getHeight()) / 2);
            return canvas;
        }

    }
}
