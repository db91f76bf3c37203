/*
 * Computes where a camera preview TextureView and its caption TextView sit on screen, then applies
 * those sizes and margins to the views. initPreviewLocation must run first. It splits the screen
 * height, minus the button height, into three 16:9 rows inside a right column one third of the
 * screen wide, writes the chosen slot's geometry into the PreviewLocationType constant and picks a
 * matching caption constant. changeLocation copies that geometry into the views' FrameLayout
 * params, and changeTipsLocation pushes another layout down below the occupied slot. The geometry
 * lives on enum constants, so every holder of the same constant sees the latest values.
 */
package com.drarara.kit.vcs.bean;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.repository.utils.SizeUtils;
import com.drarara.kit.vcs.type.PreviewLocationType;

import java.lang.ref.WeakReference;

public class PreviewLocationBean {

    private static final String TAG = "PreviewLocationBean";


    /**
     * Caption height in dp; it is converted to pixels with SizeUtils.dp2px before any margin uses
     * it.
     */
    public final static int TITLE_HEIGHT = 20;//标题的高度
    /**
     * Button height in dp; its pixel value is taken off the screen height before the rest is split
     * into three rows.
     */
    public final static int BUTTON_NEXT_HEIGHT = 48;//下一步按钮的高度

    /**
     * Static and rewritten on each initPreviewLocation call as a third of the given screen width,
     * so all instances share the last value; a 1920-wide screen gives 640.
     */
    public static int RIGHT_WIDTH;


    /**
     * Preview view and its type, set by changeLocation or the setter; changeLocation reads the
     * type's description for the caption text.
     */
    private TextureDescBean textureDescBean;

    //textureView的位置
    private PreviewLocationType previewLocation;

    //标题的位置
    private PreviewLocationType titleLocation;


    /**
     * Held weakly so this bean does not keep the Context alive; each dp2px call resolves it again.
     */
    private WeakReference<Context> weakReferenceContext;

    /**
     * Caption view last passed to changeLocation, returned by getTextView.
     */
    private TextView textView;


    public PreviewLocationBean(Context context) {
        weakReferenceContext = new WeakReference<>(context);
    }


    public TextureDescBean getTextureDescBean() {
        return textureDescBean;
    }

    public void setTextureDescBean(TextureDescBean textureDescBean) {
        this.textureDescBean = textureDescBean;
    }


    /**
     * Fills the given slot constant with width, height, top and right margins and gravity, and
     * sets titleLocation to the caption constant for that slot, or to null for LEFT. Constants
     * without a case fall to default untouched.
     */
    public void initPreviewLocation(int screenWidth, int screenHeight, PreviewLocationType previewLocation) {
        Log.d(TAG, "initPreviewLocation() called with: screenHeight = [" + screenHeight + "]");
        RIGHT_WIDTH = screenWidth / 3;
        // Gap between stacked previews, 2 dp in pixels; a row n places below the first is offset
        // by n of these gaps.
        int margin = SizeUtils.dp2px(weakReferenceContext.get(), 2);
        int buttonHeight = SizeUtils.dp2px(weakReferenceContext.get(), BUTTON_NEXT_HEIGHT);
        int rightWidth = RIGHT_WIDTH;
        int titleHeight = SizeUtils.dp2px(weakReferenceContext.get(), TITLE_HEIGHT);
        //9比16的预览窗 三个预览窗高度相同 减去按钮高度和分隔线占用的6像素
        int textureViewHeight = (screenHeight - buttonHeight - 6) / 3;
        //高度占比9 宽度占比16 高x/9 宽x/16
        int textureViewWidth = (textureViewHeight / 9) * 16;

        // Worked example on a 1920x1080 screen at 3x density: buttonHeight is 144, so
        // textureViewHeight = (1080 - 144 - 6) / 3 = 310, and textureViewWidth = (310 / 9) * 16 =
        // 34 * 16 = 544, because integer division truncates before the multiply; rightWidth is
        // 640, margin 6, titleHeight 60.
        Log.d(TAG, "initPreviewLocation: buttonHeight = " + buttonHeight
                + ",rightWidth = " + rightWidth
                + ",titleHeight=" + titleHeight
                + ",textureHeight=" + textureViewHeight
                + ",textureWidth =" + textureViewWidth);

        switch (previewLocation) {
            //三个预览窗的样式
            case LEFT:
                // LEFT fills the parent except for the right column kept free by the right margin,
                // is bottom-aligned and has no caption.
                previewLocation.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                previewLocation.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

                previewLocation.setRightMargin(rightWidth);
                previewLocation.setTopMargin(0);
                previewLocation.setGravity(Gravity.BOTTOM);
                // A null titleLocation makes changeLocation hide the caption view instead of
                // placing it.
                titleLocation = null;
                break;
            case RIGHT_TOP:
                previewLocation.setHeight(textureViewHeight);
                previewLocation.setWidth(textureViewWidth);

                // Centers the preview horizontally in the column: (640 - 544) / 2 = 48 with the
                // example numbers.
                previewLocation.setRightMargin((rightWidth - textureViewWidth) / 2);
                previewLocation.setTopMargin(0);
                previewLocation.setGravity(Gravity.END);

                //标题的位置设置
                titleLocation = PreviewLocationType.RIGHT_TOP_TEXT;
                // The caption sits on the preview's bottom edge: 310 - 60 = 250 in the example.
                titleLocation.setTopMargin(textureViewHeight - titleHeight);
                titleLocation.setRightMargin(0);
                titleLocation.setHeight(titleHeight);
                titleLocation.setWidth(rightWidth);
                titleLocation.setGravity(Gravity.END);
                break;
            case RIGHT_MIDDLE:
                previewLocation.setHeight(textureViewHeight);
                previewLocation.setWidth(textureViewWidth);

                previewLocation.setRightMargin((rightWidth - textureViewWidth) / 2);
                // The second row starts one preview height plus one gap down, 316 in the example.
                previewLocation.setTopMargin(textureViewHeight + margin);
                previewLocation.setGravity(Gravity.END);

                //标题的位置设置
                titleLocation = PreviewLocationType.RIGHT_MIDDLE_TEXT;
                // Bottom of the second row minus the caption height: 620 + 6 - 60 = 566 in the
                // example.
                titleLocation.setTopMargin(textureViewHeight * 2 + margin - titleHeight);
                titleLocation.setRightMargin(0);
                titleLocation.setHeight(titleHeight);
                titleLocation.setWidth(rightWidth);
                titleLocation.setGravity(Gravity.END);
                break;
            case RIGHT_BOTTOM:
                previewLocation.setHeight(textureViewHeight);
                previewLocation.setWidth(textureViewWidth);

                previewLocation.setRightMargin((rightWidth - textureViewWidth) / 2);
                // The third row starts two preview heights plus two gaps down, 632 in the example.
                previewLocation.setTopMargin(textureViewHeight * 2 + margin * 2);
                previewLocation.setGravity(Gravity.END);

                //标题的位置设置
                titleLocation = PreviewLocationType.RIGHT_BOTTOM_TEXT;
                // Bottom of the third row minus the caption height: 930 + 12 - 60 = 882 in the
                // example.
                titleLocation.setTopMargin(textureViewHeight * 3 + margin * 2 - titleHeight);
                titleLocation.setRightMargin(0);
                titleLocation.setHeight(titleHeight);
                titleLocation.setWidth(rightWidth);
                titleLocation.setGravity(Gravity.END);
                break;

            case RIGHT_TOP_LEFT:
                //扩展的预览样式
                previewLocation.setHeight(textureViewHeight);
                // The top row split in two: this slot takes half the column (320 of 640 in the
                // example) and a right margin of the same size, so with END gravity it fills the
                // left half at full row height rather than 16:9.
                previewLocation.setWidth(rightWidth / 2);
                previewLocation.setRightMargin(rightWidth / 2);
                previewLocation.setTopMargin(0);
                previewLocation.setGravity(Gravity.END);

                //标题的位置设置
                titleLocation = PreviewLocationType.RIGHT_TOP_LEFT_TEXT;
                titleLocation.setTopMargin(textureViewHeight - titleHeight);
                titleLocation.setRightMargin(rightWidth / 2);
                titleLocation.setHeight(titleHeight);
                titleLocation.setWidth(rightWidth / 2);

                titleLocation.setGravity(Gravity.END);
                break;

            case RIGHT_TOP_RIGHT:
                previewLocation.setHeight(textureViewHeight);
                previewLocation.setWidth(rightWidth / 2);
                // No right margin is set for this slot, so the constant keeps whatever right
                // margin it already holds.
                previewLocation.setTopMargin(0);
                previewLocation.setGravity(Gravity.END);

                //标题的位置设置
                titleLocation = PreviewLocationType.RIGHT_TOP_RIGHT_TEXT;
                titleLocation.setTopMargin(textureViewHeight - titleHeight);
                titleLocation.setRightMargin(0);
                titleLocation.setHeight(titleHeight);
                titleLocation.setWidth(rightWidth / 2);
                titleLocation.setGravity(Gravity.END);
                break;


            // Any other constant is stored as it is, and titleLocation keeps its previous value.
            default:
                break;

        }

        // changeLocation and changeTipsLocation read this field, so initPreviewLocation must run
        // before either of them.
        this.previewLocation = previewLocation;

    }


    /*
     * @description: 改变预览窗的位置
     * prarm: textureDescBean textureView 对应的预览类型
     *        textView textureView上面的标题
     * @return:
     */
    public void changeLocation(TextureDescBean textureDescBean, TextView textView) {
        // Both arguments are stored even when a view is not moved, so the getters return them
        // afterwards.
        this.textureDescBean = textureDescBean;
        this.textView = textView;
        TextureView textureView = textureDescBean.getTextureView();
        if (textureView != null) {
            textureView.setVisibility(View.VISIBLE);
            //更改textureView的位置

            Log.d(TAG, "changeLocation:previewLocation =  " + previewLocation);

            // The cast requires the TextureView's params to be FrameLayout params, which carry
            // gravity as well as top and right margins.
            FrameLayout.LayoutParams previewLayoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();

            previewLayoutParams.width = previewLocation.getWidth();
            previewLayoutParams.height = previewLocation.getHeight();
            previewLayoutParams.topMargin = previewLocation.getTopMargin();
            previewLayoutParams.rightMargin = previewLocation.getRightMargin();
            previewLayoutParams.gravity = previewLocation.getGravity();

            // Setting the params again makes the view lay out with the changed values.
            textureView.setLayoutParams(previewLayoutParams);
        }

        // The caption is shown and moved only when both a view and a caption slot exist; its text
        // is the preview type's description.
        if (textView != null && titleLocation != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textureDescBean.getPreviewType().getDesc());
            //更改TextView的位置
            Log.d(TAG, "changeLocation:textLayoutParams =  " + titleLocation);

            FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();


            textLayoutParams.width = titleLocation.getWidth();
            textLayoutParams.height = titleLocation.getHeight();
            textLayoutParams.topMargin = titleLocation.getTopMargin();
            textLayoutParams.rightMargin = titleLocation.getRightMargin();
            textLayoutParams.gravity = titleLocation.getGravity();


            textView.setLayoutParams(textLayoutParams);
        }

        // For LEFT, titleLocation is null, so a given caption view is taken out of the layout with
        // GONE.
        if (textView != null && titleLocation == null) {
            textView.setVisibility(View.GONE);
        }
    }


    /*
     * @description: 更改问答模块的位置
     * @return:
     */
    public void changeTipsLocation(RelativeLayout rlReviewBell) {
        // Stays 0 for LEFT and for unlisted constants, so the layout keeps no top offset.
        int marginTop = 0;
        //改变问答界面的位置
        switch (previewLocation) {
            case LEFT:
                //判决内容的位置不用改变
                break;
            case RIGHT_TOP:
                //判决内容的位置下移
                //rlReviewBell间距 +1/3 屏幕高度区域的预览区域 高度
                marginTop = previewLocation.getHeight() * 1;
                // RIGHT_TOP gives one preview height, 310 in the example.
                break;
            case RIGHT_BOTTOM:
                //判决内容的位置下移
                //rlReviewBell间距 +3/3 屏幕高度区域的预览区域 高度 +2分割线高
                marginTop = previewLocation.getHeight() * 3 + SizeUtils.dp2px(weakReferenceContext.get(), 2) * 2;
                break;
            case RIGHT_MIDDLE:
            case RIGHT_TOP_LEFT:
            case RIGHT_TOP_RIGHT:
                //判决内容的位置下移
                //rlReviewBell间距 +2/3 屏幕高度区域的预览区域 高度 +1分割线高
                marginTop = previewLocation.getHeight() * 2 + SizeUtils.dp2px(weakReferenceContext.get(), 2);
                break;


            default:
                break;
        }

        // The cast requires rlReviewBell's params to be LinearLayout params; MATCH_PARENT height
        // lets it fill the space below the margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlReviewBell.getLayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = marginTop;

        rlReviewBell.setLayoutParams(layoutParams);
    }

    public TextView getTextView() {
        return textView;
    }
}
