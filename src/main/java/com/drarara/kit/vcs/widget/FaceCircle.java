/*
 * Draws a face-capture guide: a stroked circle centered in the view, and a scanning bitmap strip
 * that moves down through a square frame and is redrawn about every 10 ms. onMeasure derives both
 * the circle radius and the frame from the measured width, and onDraw depends on them, so frame
 * exists only after the first measure pass. The only animation state is lineOffsetCount, which
 * advances once per draw.
 */
package com.drarara.kit.vcs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.drarara.kit.vcs.R;

public class FaceCircle extends View {
    /**
     * Laid out as a 4x5 ColorMatrix, with one row each for red, green, blue and alpha. It is
     * applied to the scanning bitmap through linePaint, and its last row passes alpha through
     * unchanged.
     */
    public static final float[] filterMatrix = {
            0.2f, 0.5f, 0.1f, 0, 40.8f,
            0.2f, 0.5f, 0.1f, 0, 40.8f,
            0, 0, 0, 0, 0,
            0, 0, 0, 1, 0
    };

    Paint cirClepaint;

    Paint linePaint;

    Rect frame;
    private final int circleColor = 0xffffff00;
    private final int lineColor = 0xffffff00;
    private int circleRadius = 400;
    private int lineOffsetCount = 0;

    public FaceCircle(Context context) {
        this(context, null);
    }

    /**
     * Field initializers run after the View super constructor, so getContext() is already
     * available to dp2px here; the default size is a 100 dp square.
     */
    private int mDefaultWidth = dp2px(100);

    private int mDefaultHeight = mDefaultWidth;

    private int mMeasureWidth;

    private int mMeasureHeight;

    public FaceCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        cirClepaint = new Paint();

        cirClepaint.setColor(circleColor);

        cirClepaint.setStyle(Paint.Style.STROKE);

        cirClepaint.setStrokeWidth(8);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint.setColorFilter(new ColorMatrixColorFilter(filterMatrix));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (specModeWidth == MeasureSpec.EXACTLY) {
            //如果match_parent或者具体的值，直接赋值
            mMeasureWidth = specSizeWidth;
        } else {
            //否则使用默认尺寸
            mMeasureWidth = mDefaultWidth;
            //如果是at_most，不能超过父容器给出的尺寸
            if (specModeWidth == MeasureSpec.AT_MOST) {
                mMeasureWidth = Math.min(mMeasureWidth, specSizeWidth);
            }
        }

        if (specModeHeight == MeasureSpec.EXACTLY) {
            //如果match_parent或者具体的值，直接赋值
            mMeasureHeight = specSizeHeight;
        } else {
            //否则使用默认尺寸
            mMeasureHeight = mDefaultHeight;
            //如果是at_most，不能超过父容器给出的尺寸
            if (specModeHeight == MeasureSpec.AT_MOST) {
                mMeasureHeight = Math.min(mMeasureHeight, specSizeHeight);
            }
        }
        // Padding is subtracted from the chosen size, so the measured size excludes padding and
        // the radius below is based on the inner width.
        mMeasureHeight = mMeasureHeight - this.getPaddingBottom() - this.getPaddingTop();
        mMeasureWidth = mMeasureWidth - this.getPaddingLeft() - this.getPaddingRight();
        setMeasuredDimension(mMeasureWidth, mMeasureHeight);

        // The radius is a fifth of the width, and the frame is a square one radius wide covering
        // the middle fifth horizontally and the second fifth vertically. For a 1000 px width, r is
        // 200 and the frame is (400, 200, 600, 400).
        circleRadius = mMeasureWidth / 5;
        frame = new Rect(circleRadius * 2, circleRadius * 1, circleRadius * 3, circleRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //半径，圆心，paint，其实这四个参数就够了
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, circleRadius, cirClepaint);

        //每次画完线重新开始
        if (lineOffsetCount > (frame.bottom - frame.top - dp2px(10))) {
            // When the offset passes the frame height minus the 10 dp strip, the counter resets
            // and this frame draws no strip. With a 200 px frame at density 2, the strip steps
            // through 6, 12, … 186 before resetting.
            lineOffsetCount = 0;
        } else {
            lineOffsetCount += 6;
            Rect frameLine = new Rect();
            frameLine.left = frame.left;
            frameLine.top = frame.top + lineOffsetCount;
            frameLine.right = frame.right;
            // The strip is 10 dp tall, and the drawable is stretched to fill it.
            frameLine.bottom = frame.top + dp2px(10) + lineOffsetCount;
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.face_circle_scanning);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            canvas.drawBitmap(bitmap, null, frameLine, linePaint);

        }

        //只刷新中间的框框区域
        postInvalidateDelayed(10, frame.left,
                frame.top, frame.right, frame.bottom);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 将 dp 转换为 px
     */
    private int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
