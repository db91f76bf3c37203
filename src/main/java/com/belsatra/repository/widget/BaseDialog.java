/*
 * Builds a chainable dialog on top of the platform Dialog. Each constructor inflates one fixed
 * layout, looks up the title, the scrollable message, the input box, the bottom bar and three
 * buttons, and sets how the dialog may be cancelled. Each setter changes one of those views and
 * returns the dialog, so calls can be chained before show(). setButton stores one DialogInterface
 * click listener per slot, and onClick sends a tap to the slot whose id matches the tapped view.
 * Input setters also make the input box visible, and any setButton call makes the bottom bar
 * visible.
 */
package com.belsatra.repository.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.repository.R;
import com.belsatra.repository.utils.ViewUtils;

/**
 * Implements View.OnClickListener so that it can be handed to ViewUtils.viewClick along with the
 * three buttons; onClick then picks the listener by view id.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    // 左 中 右按钮的点击监听
    private OnClickListener btnNegativeOnClickListener,
            btnNeutralOnClickListener, btnPositiveOnClickListener;

    /**
     * The dialog that setters return and that button listeners receive. Each constructor and
     * create() set it to this.
     */
    private BaseDialog mBaseDialog;

    /**
     * This constructor always makes the dialog cancellable, by the back key and by a touch outside
     * it. Every setter dereferences the views found here without a null check, so the layout must
     * contain each id.
     */
    public BaseDialog(Context context) {
        super(context, R.style.Theme_Dialog);

        View dialogGeneric = View.inflate(context, R.layout.dialog_generic_drarara, null);
        setContentView(dialogGeneric);

        //初始化控件
        tvTitle = (TextView) dialogGeneric.findViewById(R.id.tvTitle);
        tvMessage = (TextView) dialogGeneric.findViewById(R.id.tvMessage);
        etInput = (EditText) dialogGeneric.findViewById(R.id.etInput);
        lnlBottom = (LinearLayout) dialogGeneric.findViewById(R.id.lnlBottom);
        btnNegative = (Button) dialogGeneric.findViewById(R.id.btnNegative);
        btnNeutral = (Button) dialogGeneric.findViewById(R.id.btnNeutral);
        btnPositive = (Button) dialogGeneric.findViewById(R.id.btnPositive);

        // onClick relies on these three buttons keeping their ids, because it compares view ids
        // rather than references.
        ViewUtils.viewClick(this, btnNegative,btnNeutral,btnPositive);

        //设置 textview 可滚动
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Both are fixed to true here, while the two-argument constructor takes them from its
        // flag.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Setters return mBaseDialog and onClick passes it to listeners, so it must be set before
        // either is used.
        mBaseDialog = this;
    }

    /**
     * 构造Dialog
     *
     * @param context          上下文
     * @param needCancelByTouch 默认传false，表示不需要点击其它地方推出对话框，需要的话，传true,表示需要点击其它地方退出对话框
     */
    public BaseDialog(Context context, boolean needCancelByTouch) {
        // The view setup matches the one-argument constructor; only the cancel policy differs.
        super(context, R.style.Theme_Dialog);

        View dialogGeneric = View.inflate(context, R.layout.dialog_generic_drarara, null);
        setContentView(dialogGeneric);

        //初始化控件
        tvTitle = (TextView) dialogGeneric.findViewById(R.id.tvTitle);
        tvMessage = (TextView) dialogGeneric.findViewById(R.id.tvMessage);
        etInput = (EditText) dialogGeneric.findViewById(R.id.etInput);
        lnlBottom = (LinearLayout) dialogGeneric.findViewById(R.id.lnlBottom);
        btnNegative = (Button) dialogGeneric.findViewById(R.id.btnNegative);
        btnNeutral = (Button) dialogGeneric.findViewById(R.id.btnNeutral);
        btnPositive = (Button) dialogGeneric.findViewById(R.id.btnPositive);

        ViewUtils.viewClick(this, btnNegative,btnNeutral,btnPositive);

        //设置 textview 可滚动
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        // One flag drives both settings: false keeps the dialog up on the back key and on outside
        // touches, so only code such as a button listener calling dismiss() can close it.
        setCancelable(needCancelByTouch);
        setCanceledOnTouchOutside(needCancelByTouch);
        mBaseDialog = this;
    }

    /**
     * Returns this dialog, so later setters and listeners all act on the dialog that is shown.
     */
    public BaseDialog create(Context activity) {
        mBaseDialog = this;
        return mBaseDialog;
    }

    /**
     * 设置标题。
     *
     * @param text
     * @return
     */
    public BaseDialog setTitleText(String text) {
        tvTitle.setText(text);
        return mBaseDialog;
    }

    /**
     * 设置标题。
     *
     * @param text
     * @return
     */
    public BaseDialog setTitleText(int text) {
        tvTitle.setText(text);
        return mBaseDialog;
    }

    /**
     * 设置message。
     *
     * @param text
     * @return
     */
    public BaseDialog setMessage(String text) {
        tvMessage.setText(text);
        return mBaseDialog;
    }

    /**
     * Size is in scaled pixels, which is the unit setTextSize(float) uses.
     */
    public BaseDialog setMessageTextSize(float textSize) {
        tvMessage.setTextSize(textSize);
        return mBaseDialog;
    }

    /**
     * Takes Gravity constants, which may be combined with OR, for example
     * Gravity.CENTER_HORIZONTAL | Gravity.TOP.
     */
    public BaseDialog setMessageGravity(int gravity) {
        tvMessage.setGravity(gravity);
        return mBaseDialog;
    }


    /**
     * 设置message。
     *
     * @param text
     * @return
     */
    public BaseDialog setMessage(int text) {
        tvMessage.setText(text);
        return mBaseDialog;
    }

    /**
     * 设置提示信息
     * @param messge
     * @param color
     * @return
     */
    public BaseDialog setMessageAndColor(int messge, int color) {
        // Here color is a packed ARGB value, not a resource id: 0xFFFF0000 gives red. This differs
        // from setButton, which resolves its color through getColor.
        tvMessage.setText(messge);
        tvMessage.setTextColor(color);
        return mBaseDialog;
    }

    public BaseDialog setMessageSizeAndBold(float size) {
        tvMessage.setTextSize(size);
        // Replaces the message typeface with the default bold one, so any custom typeface set
        // earlier is lost.
        tvMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return mBaseDialog;
    }

    /**
     * 设置输入框的提示信息
     *
     * @param text
     * @return
     */
    public BaseDialog setInputHint(String text) {
        // Showing the box here means callers need no separate displayInput(true).
        etInput.setVisibility(View.VISIBLE);
        etInput.setHint(text);
        return mBaseDialog;
    }

    /**
     * 设置输入框 的输入类型
     *
     * @param inputType
     * @return
     */
    public BaseDialog setInputInputType(int inputType) {
        etInput.setVisibility(View.VISIBLE);
        etInput.setInputType(inputType);
        return mBaseDialog;
    }

    /**
     * 设置输入框的文字
     *
     * @param text
     * @return
     */
    public BaseDialog setInputText(String text) {
        etInput.setVisibility(View.VISIBLE);
        etInput.setText(text);
        return mBaseDialog;
    }

    public String getInputText() {
        // Returns the box's current text even when the box is hidden.
        return etInput.getText().toString();
    }

    /**
     * 是否显示标题
     *
     */
    public BaseDialog displayTitle(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden title takes no space and the content below
        // moves up.
        tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        return mBaseDialog;
    }

    /**
     * 设置文本居左
     *
     * @return
     */
    public BaseDialog setTextLeft() {
        // Equivalent to setMessageGravity(Gravity.LEFT); the title keeps its own gravity.
        tvMessage.setGravity(Gravity.LEFT);
        return mBaseDialog;
    }

    /**
     * 是否显示输入框
     *
     */
    public BaseDialog displayInput(boolean visible) {
        etInput.setVisibility(visible ? View.VISIBLE : View.GONE);
        return mBaseDialog;
    }

    /**
     * 根据类型设置左中右的按钮
     *
     * @param btnIndex                0 左 1 中 2 右
     * @param btnText                 文本
     * @param onClickListener 点击事件
     * @return
     */
    public BaseDialog setButton(int btnIndex, String btnText,
                                OnClickListener onClickListener) {

        // The bar is shown before the switch runs, so an index outside 0 to 2, such as 3, shows
        // the bar but sets no button and no listener.
        lnlBottom.setVisibility(View.VISIBLE);
        switch (btnIndex) {
            case 0:
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(btnText);
                // A null listener is accepted; onClick then ignores taps on this button.
                btnNegativeOnClickListener = onClickListener;
                break;
            case 1:
                btnNeutral.setVisibility(View.VISIBLE);
                btnNeutral.setText(btnText);
                btnNeutralOnClickListener = onClickListener;
                break;
            case 2:
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(btnText);
                btnPositiveOnClickListener = onClickListener;
                break;
        }

        return mBaseDialog;
    }

    /**
     * 根据类型设置左中右的按钮
     *
     * @param btnIndex                0 左 1 中 2 右
     * @param btnText                 字体资源
     * @param onClickListener 点击事件
     * @return
     */
    public BaseDialog setButton(int btnIndex, int btnText, int color,
                                OnClickListener onClickListener) {
        // btnText is a string resource id and color is a color resource id. getColor resolves the
        // color to its ARGB value before setTextColor, so R.color.red yields that resource's
        // value.
        lnlBottom.setVisibility(View.VISIBLE);
        switch (btnIndex) {
            case 0:
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(btnText);
                btnNegative.setTextColor(getColor(color));
                btnNegativeOnClickListener = onClickListener;
                break;
            case 1:
                btnNeutral.setVisibility(View.VISIBLE);
                btnNeutral.setText(btnText);
                btnNeutral.setTextColor(getColor(color));
                btnNeutralOnClickListener = onClickListener;
                break;
            case 2:
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(btnText);
                btnPositive.setTextColor(getColor(color));
                btnPositiveOnClickListener = onClickListener;
                break;
        }
        return mBaseDialog;
    }

    /**
     * Resources.getColor(int) throws Resources.NotFoundException when the id does not name a color
     * resource.
     */
    private int getColor(int color) {
        return getContext().getResources().getColor(color);
    }

    /**
     * 根据类型设置左中右的按钮
     *
     * @param btnIndex                0 左 1 中 2 右
     * @param btnText                 字体资源
     * @param onClickListener 点击事件
     * @return
     */
    public BaseDialog setButton(int btnIndex, int btnText,
                                OnClickListener onClickListener) {
        // Uses the color_black resource as the default text color.
        return setButton(btnIndex, btnText, R.color.color_black, onClickListener);
    }

    /**
     * 根据类型设置左中右的按钮
     *
     * @param btnIndex                0 左 1 中 2 右
     * @param btnText                 字体资源
     * @param onClickListener 点击事件
     * @return
     */
    public BaseDialog setButtonIgnore(int btnIndex, int btnText,
                                      OnClickListener onClickListener) {
        // Same as setButton, but draws the button text with the red color resource.
        return setButton(btnIndex, btnText, R.color.red, onClickListener);
    }

    /**
     * 根据不同的按钮，设置背景
     *
     * @param btnIndex
     * @param buttonBg
     * @return
     */
    public BaseDialog setBtnBackground(int btnIndex, int buttonBg) {
        // Changes only the background and leaves visibility, text and listener as setButton left
        // them; an index outside 0 to 2 changes nothing.
        switch (btnIndex) {
            case 0:
                btnNegative.setBackgroundResource(buttonBg);
                break;
            case 1:
                btnNeutral.setBackgroundResource(buttonBg);
                break;
            case 2:
                btnPositive.setBackgroundResource(buttonBg);
                break;
        }
        return mBaseDialog;
    }


    /**
     * Applies to all three buttons, hidden ones included, so a button shown later already has this
     * background.
     */
    public BaseDialog setBtnBackground(int buttonBg) {
        btnNegative.setBackgroundResource(buttonBg);
        btnNeutral.setBackgroundResource(buttonBg);
        btnPositive.setBackgroundResource(buttonBg);
        return mBaseDialog;
    }


    /**
     * Package-private views, assigned once in a constructor from the inflated layout.
     */
    TextView tvTitle, tvMessage;
    EditText etInput;
    LinearLayout lnlBottom;
    Button btnNegative, btnNeutral, btnPositive;

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btnNegative) {
            if (btnNegativeOnClickListener != null) {
                // Every slot passes 0 as the which argument, so a listener shared by several
                // buttons cannot tell which one was tapped; register one listener per button.
                btnNegativeOnClickListener.onClick(mBaseDialog, 0);
            }
        } else if (id == R.id.btnNeutral) {
            if (btnNeutralOnClickListener != null) {
                btnNeutralOnClickListener.onClick(mBaseDialog, 0);
            }
        } else if (id == R.id.btnPositive) {
            if (btnPositiveOnClickListener != null) {
                btnPositiveOnClickListener.onClick(mBaseDialog, 0);
            }
        }
    }

    public void setMessageAndImage(Bitmap bitmap, String txt) {
        // Puts the bitmap in the top compound-drawable slot at its intrinsic size, above the
        // message text, replacing any compound drawables set earlier. Unlike the setters it
        // returns nothing, so it cannot be chained.
        Drawable drawable = new BitmapDrawable(bitmap);
        tvMessage.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvMessage.setText(txt);
    }
}
