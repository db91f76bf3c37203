/*
 * Extends the platform ProgressBar so that, after the bar itself is drawn, a white text label is
 * painted centered over it. The label is whatever string was last passed to setText(String), and
 * onDraw reads that field on every frame, so the text must be set before the view is first drawn.
 */
package com.drarara.kit.vcs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgress extends ProgressBar {

    private String text;
    private Paint mPaint;

    public CustomProgress(Context context) {
        super(context);
        initText();
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public CustomProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    /**
     * The bar is drawn first so the label lands on top. getTextBounds measures the glyphs relative
     * to the baseline origin, so subtracting the bounds' center from the view's center centers the
     * ink itself. For a 400 px wide view with bounds centerX 50, x becomes 150.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect mBounds = new Rect();
        mPaint.setTextSize(36);
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        int x = (getWidth() / 2) - mBounds.centerX();
        int y = (getHeight() / 2) - mBounds.centerY();

        canvas.drawText(text, x, y, mPaint);
    }

    private void initText() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
    }

    private void setText() {
        this.setText(this.getProgress());
    }

    /**
     * Only stores the label; it appears the next time the view redraws.
     */
    public void setText(String text) {
        this.text = text;
    }

    private void setText(int progress) {
        int i = (int) ((progress * 100) / this.getMax());
        this.text = String.valueOf(i) + "%";
    }
}
