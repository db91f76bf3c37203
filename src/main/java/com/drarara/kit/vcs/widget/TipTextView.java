/*
 * Highlights the leading part of the text, up to a character index, with a foreground and/or
 * background color span. It can also animate the vertical scroll so that the line holding that
 * index sits at the top, bottom or center of the visible area. setText(String) resets the scroll
 * and sets the progress to 0. updateTextProgress(int) and every color, enable and gravity setter
 * then redraw through the private updateTextProgress(). That method rebuilds the spans in
 * spannableString and starts at most one scroll animation at a time, tracked in animator.
 */
package com.drarara.kit.vcs.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.drarara.kit.vcs.R;

public class TipTextView extends AppCompatTextView {

    /**
     * getContext() already works in a field initializer, because the super constructor has run by
     * then.
     */
    private int textForegroundColor = ContextCompat.getColor(getContext(), R.color.green); // 文字目前进度高亮前景色
    private boolean textForegroundEnable = false; // 是否开启文字目前进度高亮前景色, 默认不开启
    /**
     * Until setTextBackgroundColor is called this stays at the int default 0, which is a fully
     * transparent ARGB color.
     */
    private int textBackgroundColor; // 文字目前进度高亮背景色
    private boolean textBackgroundEnable = true; // 是否开启文字目前进度高亮背景色, 默认开启
    private boolean textScrollable = true; // 是否开启目前进度高亮自动滚动至可视位置, 默认开启
    private int textScrollGravity = Gravity.BOTTOM; // 目前进度高亮自动滚动至可视位置模式, 支持 CENTER, CENTER_VERTICAL, TOP, BOTTOM 四种 Gravity

    private ObjectAnimator animator; // 动画

    private SpannableString spannableString; // 可以拓展富文本样式的字符串
    /**
     * -1 before any setText(String); setText sets it to 0, which highlights nothing.
     */
    private int textProgress = -1; // 当前进度

    public TipTextView(Context context) {
        this(context, null);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipTextView(Context context, AttributeSet attrs, Integer defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The new text is not highlighted here; the spans appear only on the next updateTextProgress
     * or setter call.
     */
    public void setText(String text) {
        // 重置滚动位置
        setScrollY(0);
        super.setText(text);
        // 设置富文本字符串, 它拓展了自身的富文本样式
        spannableString = new SpannableString(text);
        textProgress = 0;
    }

    /**
     * 更新文字进度
     */
    private void updateTextProgress() {
        // 文字为空不处理
        if (getText().toString().isEmpty()) {
            return;
        }
        // Any exception, such as a span end past the text length or a negative progress, is
        // printed and ends the update, so the remaining steps of that pass are skipped.
        try {
            // Below 3, including 0 and -1, the string is rebuilt from the current text; otherwise
            // the previous string is reused after all its spans are stripped. Either way each pass
            // starts with no old highlight.
            if (textProgress < 3) {
                // 重新生成一份可以拓展富文本样式的字符串
                spannableString = new SpannableString(getText().toString());
            } else {
                // 清除上次设置的高亮样式
                for (Object span : spannableString.getSpans(0, spannableString.length(), Object.class)) {
                    spannableString.removeSpan(span);
                }
            }
            // 是否需要设置文字前景色
            if (textForegroundEnable) {
                // 新建一个只能设置当前进度文字前景色的对象
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textForegroundColor);
                // Guards setSpan, which would throw for an end beyond the text;
                // SPAN_INCLUSIVE_INCLUSIVE with end p colors characters 0 to p-1, so for "hello"
                // and progress 3 that is "hel".
                if (textProgress <= getText().toString().length()) {
                    // 加载最新的需要高亮前景色的文字进度
                    spannableString.setSpan(foregroundColorSpan, 0, textProgress, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else {
                // 新建一个设置所有在进度之内和进度之后的文字前景色的对象
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getCurrentTextColor());
                // 加载最新普通前景色的文字
                spannableString.setSpan(foregroundColorSpan, 0, getText().toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // 是否需要设置文字背景色
            if (textBackgroundEnable) {
                // 新建一个只能设置当前进度文字背景色的对象
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(textBackgroundColor);
                // 加载最新的需要高亮背景色的文字进度
                spannableString.setSpan(backgroundColorSpan, 0, textProgress, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // 新建一个设置所有在进度之内和进度之后的文字背景色透明的对象
                BackgroundColorSpan transparentBackgroundColorSpan = new BackgroundColorSpan(ContextCompat.getColor(getContext(), android.R.color.transparent));
                // 加载最新透明背景的文字
                spannableString.setSpan(transparentBackgroundColorSpan, 0, getText().toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // 设置更新后文本
            setText(spannableString);
            // getLayout() is null before the first layout pass, so updates made earlier redraw the
            // colors but do not scroll.
            if (textScrollable && getLayout() != null) {
                int lineIndex = 0;
                int lineCount = getLayout().getLineCount();
                for (int i = 0; i < lineCount; i++) {
                    // 找出当前进度所在的行
                    if (textProgress >= getLayout().getLineStart(i) && textProgress <= getLayout().getLineEnd(i)) {
                        lineIndex = i;
                    }
                }

                // 获取当前控件文字显示框的高度, 剪掉内边距
                int textShowHeight = getHeight() - getPaddingTop() - getPaddingBottom();

                // Only the four listed gravities are handled; any other throws, is caught below
                // and printed, leaving the recolored text without a scroll.
                switch (textScrollGravity) {
                    case Gravity.TOP:
                        // TOP scrolls so the line's top meets the view's top, skipped when already
                        // aligned or while an animation runs.
                        if (getScrollY() != getLayout().getLineTop(lineIndex)) {
                            if (animator != null && animator.isRunning()) {
                                // 上次做的动画尚未结束, 需要节制
                                return;
                            }
                            animator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), getLayout().getLineTop(lineIndex));
                            animator.setDuration(400);
                            animator.setInterpolator(new FastOutSlowInInterpolator());
                            animator.start();
                        }
                        break;
                    case Gravity.BOTTOM:
                        // When the line's bottom is below the visible bottom, the view scrolls
                        // until they align, unless the line still fits on the first screen.
                        // Example: height 300, line bottom 450, scrollY 0 gives 150 > 0 and 450 >
                        // 300, so the target is 450 - 300 = 150.
                        if (getLayout().getLineBottom(lineIndex) - textShowHeight > getScrollY()) {
                            // 文字未超出显示区域时不用作滚动到底部的操作
                            if (getLayout().getLineBottom(lineIndex) > textShowHeight) {
                                scrollToBottom(lineIndex, textShowHeight);
                            }
                        } else if (getScrollY() > getLayout().getLineBottom(lineIndex)) {
                            // 当前行已滚出可视区域上方, 往回滚动
                            scrollToBottom(lineIndex, Math.min(textShowHeight, getLayout().getLineBottom(lineIndex)));
                        }
                        break;
                    case Gravity.CENTER_VERTICAL:
                    case Gravity.CENTER:
                        // Same shape as BOTTOM but on the line's baseline against half the height:
                        // height 300 gives 150, and baseline 400 with scrollY 0 yields target 400
                        // - 150 = 250.
                        int centerHeight = textShowHeight / 2;
                        if (getLayout().getLineBaseline(lineIndex) - centerHeight  > getScrollY()) {
                            // 文字未超出显示区域一半时不用作滚动到中间的操作
                            if (getLayout().getLineBaseline(lineIndex) > centerHeight) {
                                scrollToCenter(lineIndex, centerHeight);
                            }
                        } else if (getScrollY() > getLayout().getLineBaseline(lineIndex)) {
                            // 当前行已滚出可视区域上方, 往回滚动
                            scrollToCenter(lineIndex, Math.min(centerHeight, getLayout().getLineBaseline(lineIndex)));
                        }
                        break;
                    default:
                        throw new UnsupportedOperationException("不支持该 Gravity 属性");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 垂直居中移动到进度位置
     *
     * @param currentLineIndex 当前进度所在哪一行
     * @param centerHeight     中心的偏移量
     */
    private void scrollToCenter(int currentLineIndex, int centerHeight) {
        // Calls made while an animation runs skip scrolling; a later update catches up from the
        // new scroll position.
        if (animator != null && animator.isRunning()) {
            // 上次做的动画尚未结束, 需要节制
            return;
        }
        animator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), getLayout().getLineBaseline(currentLineIndex) - centerHeight);
        animator.setDuration(400);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.start();
    }

    /**
     * 垂直底部于进度位置
     *
     * @param currentLineIndex 当前进度所在哪一行
     * @param moveUpUnitDelta  往上移动的单位
     */
    private void scrollToBottom(int currentLineIndex, int moveUpUnitDelta) {
        // The target is the line bottom minus moveUpUnitDelta, so passing the visible height
        // aligns the line with the view's bottom.
        if (animator != null && animator.isRunning()) {
            // 上次做的动画尚未结束, 需要节制
            return;
        }
        animator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), getLayout().getLineBottom(currentLineIndex) - moveUpUnitDelta);
        animator.setDuration(400);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.start();
    }

    /**
     * 设置文字进度的前景色
     * 该方法会自动刷新文字的显示, 并支持自动滚动到正在播报文字的显示区域
     *
     * @param textHighlightForegroundColor 文字进度的前景色
     */
    public void setTextForegroundColor(int textHighlightForegroundColor) {
        textForegroundColor = textHighlightForegroundColor;
        updateTextProgress();
    }

    /**
     * 设置文字进度的背景色
     * 该方法会自动刷新文字的显示, 并支持自动滚动到正在播报文字的显示区域
     *
     * @param textHighlightBackgroundColor 文字进度的背景色
     */
    public void setTextBackgroundColor(int textHighlightBackgroundColor) {
        textBackgroundColor = textHighlightBackgroundColor;
        updateTextProgress();
    }

    /**
     * 开启/关闭当前进度展示文字前景色高亮
     *
     * @param enable true: 开启前景色高亮
     */
    public void setTextForegroundEnable(boolean enable) {
        textForegroundEnable = enable;
        updateTextProgress();
    }

    /**
     * 开启/关闭当前进度展示文字背景色高亮
     *
     * @param enable true: 开启背景色高亮
     */
    public void setTextBackgroundEnable(boolean enable) {
        textBackgroundEnable = enable;
        updateTextProgress();
    }

    /**
     * 开启/关闭自动滚动当前进度展示的文字的显示区域
     *
     * @param enable true: 开启自动滚动
     */
    public void setTextScrollable(boolean enable) {
        // Unlike the other setters this does not redraw; it takes effect on the next update.
        textScrollable = enable;
    }

    /**
     * 设置文字播报进度的显示位置, 支持 {@link Gravity#CENTER}, {@link Gravity#CENTER_VERTICAL}, {@link Gravity#TOP}, {@link Gravity#BOTTOM}
     * 该方法会自动刷新文字的显示, 并支持自动滚动到正在播报文字的显示区域
     *
     * @param gravity 文字播报进度的显示位置
     */
    public void setTextScrollGravity(int gravity) {
        textScrollGravity = gravity;
        updateTextProgress();
    }

    /**
     * 更新当前进度(index)
     *
     * @param currentProgress 新的进度(index)
     */
    public void updateTextProgress(int currentProgress) {
        // currentProgress is a character count from the start of the text; values past the length
        // make setSpan throw, and that pass is abandoned.
        textProgress = currentProgress;
        updateTextProgress();
    }
}
