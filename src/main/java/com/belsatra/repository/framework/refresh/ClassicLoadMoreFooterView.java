/*
 * Load-more footer for a swipe-to-load layout that switches a text label, a progress spinner and a
 * success icon as the layout reports drag, load, completion and reset. The constructor reads the
 * height used as the release threshold, and onFinishInflate looks up the three child views. Every
 * callback uses those views, so the callbacks need inflation to have finished first.
 */
package com.belsatra.repository.framework.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.belsatra.repository.R;

/**
 * Classic Footer
 */
public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    /**
     * Footer height in whole pixels from a dimension resource; an upward drag at least this far
     * shows the release text in onMove.
     */
    private int mFooterHeight;

    private ProgressBar progressBar;
    private TextView tvLoadMore;
    private ImageView ivSuccess;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getDimensionPixelOffset turns the dimension into an int pixel count, which onMove
        // compares with the negated offset.
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
        ivSuccess  = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
    }

    @Override
    public void onPrepare() {
        // Hides a success icon that may still be showing from an earlier onComplete before a new
        // drag begins.
        ivSuccess.setVisibility(GONE);
    }

    /**
     * Upward drags arrive as a negative offset, so the distance is -offset. Example: with a 60px
     * footer, offset -60 shows the release text and -59 keeps the pull text.
     */
    @Override
    public void onMove(int offset, boolean complete, boolean automatic) {
        // Only when complete is false are the icons hidden and the text updated by distance.
        if (!complete) {
            ivSuccess.setVisibility(GONE);
            progressBar.setVisibility(GONE);

            if(-offset >= mFooterHeight){
                tvLoadMore.setText("松开加载更多");
            }else{
                tvLoadMore.setText("上拉加载更多");
            }
        }
    }

    @Override
    public void onLoadMore() {
        tvLoadMore.setText("加载更多");
        // The spinner stays visible until onComplete hides it and shows the success icon; onReset
        // or the next onPrepare hides that icon again.
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        ivSuccess.setVisibility(VISIBLE);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onReset() {
        ivSuccess.setVisibility(GONE);
    }
}
