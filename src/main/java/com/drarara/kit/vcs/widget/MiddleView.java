/*
 * A TextView with a stop flag and helpers for scrolling text. It reports the last line that fits
 * in the visible area and where a given line ends. When the laid-out text is taller than a given
 * frame, it passes a scroll duration to a listener. lineLastIndexStrings is only stored and
 * returned for callers.
 */
package com.drarara.kit.vcs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MiddleView extends TextView {
    private int currentFadeIndex = 0;
    private boolean stopScroll;
    private int lastFadeIndex = 0;
    private int[] lineLastIndexStrings;

    public MiddleView(Context context) {
        this(context, null);
    }

    public MiddleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiddleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否停止滚动
     */
    public boolean isStopScroll() {
        return stopScroll;
    }

    /**
     * 设置是否停止滚动
     *
     * @param stopScroll
     */
    public void setStopScroll(boolean stopScroll) {
        this.stopScroll = stopScroll;
    }

    /**
     * 获取当前高度可以展示的最后一行序号
     */
    public int getLineNum() {
        // getLayout() is null until the text is laid out, so this method and
        // getLineLastStringIndex need a finished layout. Querying the inner height minus one line
        // height yields the last line that fits fully.
        return getLayout().getLineForVertical(getHeight() - getPaddingTop() - getPaddingBottom() - getLineHeight());
    }

    /**
     * 供外部调用的
     *
     * @param charSequence
     */
    public void setCustomText(CharSequence charSequence) {
        super.setText(charSequence);
    }

    /**
     * 获取指定行最后一个字符的索引
     *
     * @param index
     */
    public int getLineLastStringIndex(int index) {
        // getLineEnd is exclusive, so the result is one past the line's last character.
        return getLayout().getLineEnd(index);
    }

    public void setLineLastIndexStrings(int[] lineLastIndexStrings) {
        this.lineLastIndexStrings = lineLastIndexStrings;
    }

    public int[] getLineLastIndexStrings() {
        return lineLastIndexStrings;
    }

    /**
     * 设置是否需要自动滚动
     *
     * @param timeLength
     * @param frameHeight
     * @param paddingTop
     * @param paddingBottom
     * @param listener
     */
    public void setOnAutoScrollTimeListener(int timeLength,
                                            int frameHeight,
                                            int paddingTop,
                                            int paddingBottom,
                                            MiddleView.OnScrollOverMiddleListener listener) {
        // While the stop flag is set, or before layout, the listener is never called.
        if (stopScroll) {
            return;
        }
        if (getLayout() != null) {
            // 当前的文字高度+标题高度+底部滚轮高度，设置100的误差
            int textHeight = getLayout().getHeight() + 100 + paddingTop + paddingBottom;
            //内容高度大于外框的高度就进行滚动
            if (textHeight > frameHeight) {
                // Duration is the overflow times timeLength per character, using integer division.
                // A layout height of 900 plus 100 and paddings of 50 and 50 gives 1100; against a
                // frame of 800 the overflow is 300, and with timeLength 6000 and 300 characters
                // the listener gets 6000.
                listener.onOverMiddle((textHeight - frameHeight) * timeLength / getText().length());
            }
        }
    }

    public interface OnScrollOverMiddleListener {
        /**
         * 内容高度超过外框高度时触发
         *
         * @param time 滚动耗时
         */
        public void onOverMiddle(int time);
    }
}
