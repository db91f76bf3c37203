/*
 * Builds a chainable dialog that shows card images together with a title, a message, a second
 * scrollable content text, an optional input box and up to three buttons. Each constructor
 * inflates one fixed layout and looks up every view, and each setter changes one view and returns
 * the dialog. The card setters take Base64 image strings, decode them to bitmaps, and fall back to
 * a placeholder or hide the slot when the string is empty. Button taps go by view id to the
 * listener stored for that slot. The two-argument constructor also watches drags on the scroll
 * view and raises isScrollToEnd near the bottom.
 */
package com.belsatra.repository.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.repository.R;
import com.belsatra.repository.utils.ViewUtils;

/**
 * Implements View.OnClickListener so that it can be handed to ViewUtils.viewClick with the three
 * buttons; onClick then picks the listener by view id.
 */
public class CardDialog extends Dialog implements View.OnClickListener {
	// 左 中 右按钮的点击监听
	private OnClickListener btnNegativeOnClickListener,
			btnNeutralOnClickListener, btnPositiveOnClickListener;

	/**
	 * Returned by every setter and passed to button listeners; both constructors and create() set
	 * it to this.
	 */
	private CardDialog mBaseDialog;

	/*
	 * 是否滑动到尾部
	 */
	boolean isScrollToEnd;

	/**
	 * Nothing in this class sets the flag back to false except setScrollToEnd(false), so once the
	 * scroll listener raises it, it stays true.
	 */
	public boolean isScrollToEnd() {
		return isScrollToEnd;
	}

	public void setScrollToEnd(boolean scrollToEnd) {
		isScrollToEnd = scrollToEnd;
	}

	/**
	 * This cancellable constructor attaches no touch listener to the scroll view, so here
	 * isScrollToEnd changes only through setScrollToEnd.
	 */
	public CardDialog(Context context) {
		super(context, R.style.Theme_Dialog);

		View view = View.inflate(context, R.layout.dialog_card_drarara, null);
		setContentView(view);

		//初始化控件
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		etInput = (EditText) view.findViewById(R.id.etInput);
		scrollView = (MyScrollView) view.findViewById(R.id.scrollview);
		idcardFrontImage = (ImageView) view.findViewById(R.id.idcardFrontImage);
		idcardFrontDesc = (TextView) view.findViewById(R.id.idcardFrontDesc);
		idcardBackImage = (ImageView) view.findViewById(R.id.idcardBackImage);
		idcardBackDesc = (TextView) view.findViewById(R.id.idcardBackDesc);
		workCardImage = (ImageView) view.findViewById(R.id.workCardImage);
		workcardDesc = (TextView) view.findViewById(R.id.workcardDesc);
		businessCardImage = (ImageView) view.findViewById(R.id.businessCardImage);
		businesscardDesc = (TextView) view.findViewById(R.id.businesscardDesc);
		lnlBottom = (LinearLayout) view.findViewById(R.id.lnlBottom);
		btnNegative = (Button) view.findViewById(R.id.btnNegative);
		btnNeutral = (Button) view.findViewById(R.id.btnNeutral);
		btnPositive = (Button) view.findViewById(R.id.btnPositive);

		ViewUtils.viewClick(this, btnNegative,btnNeutral,btnPositive);

		//设置 textview 可滚动
		tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Both text areas scroll on their own, inside the outer scroll view.
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		mBaseDialog = this;
	}

	/**
	 * 构造Dialog
	 *
	 * @param context          上下文
	 * @param needCancelByTouch 默认传false，表示不需要点击其它地方推出对话框，需要的话，传true,表示需要点击其它地方退出对话框
	 */
	public CardDialog(Context context, boolean needCancelByTouch) {
		super(context, R.style.Theme_Dialog);

		View view = View.inflate(context, R.layout.dialog_card_drarara, null);
		setContentView(view);

		//初始化控件
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		idcardFrontImage = (ImageView) view.findViewById(R.id.idcardFrontImage);
		idcardFrontDesc = (TextView) view.findViewById(R.id.idcardFrontDesc);
		idcardBackImage = (ImageView) view.findViewById(R.id.idcardBackImage);
		idcardBackDesc = (TextView) view.findViewById(R.id.idcardBackDesc);
		workCardImage = (ImageView) view.findViewById(R.id.workCardImage);
		workcardDesc = (TextView) view.findViewById(R.id.workcardDesc);
		businessCardImage = (ImageView) view.findViewById(R.id.businessCardImage);
		businesscardDesc = (TextView) view.findViewById(R.id.businesscardDesc);
		etInput = (EditText) view.findViewById(R.id.etInput);
		scrollView = (MyScrollView) view.findViewById(R.id.scrollview);
		lnlBottom = (LinearLayout) view.findViewById(R.id.lnlBottom);
		btnNegative = (Button) view.findViewById(R.id.btnNegative);
		btnNeutral = (Button) view.findViewById(R.id.btnNeutral);
		btnPositive = (Button) view.findViewById(R.id.btnPositive);

		ViewUtils.viewClick(this, btnNegative,btnNeutral,btnPositive);

		// Reacts only to ACTION_MOVE, so a tap with no move event never sets the flag.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Checks whether the bottom of the visible area is within 10 px of the single
					// child's measured height. With a 1000 px child and a 400 px view, scrollY 590
					// gives 990 >= 990 and sets the flag, while 589 gives 989 and does not. The
					// exact-equality check is already covered by the second test.
					if (0 == (view.getScrollY() + view.getHeight() - ((MyScrollView) view).getChildAt(0).getMeasuredHeight())
							|| view.getScrollY() + view.getHeight() >= ((MyScrollView) view).getChildAt(0).getMeasuredHeight() - 10) {
						setScrollToEnd(true);
					}
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls.
				return false;
			}
		});

		//设置 textview 可滚动
		tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		// One flag sets both back-key cancelling and cancelling on an outside touch.
		setCancelable(needCancelByTouch);
		setCanceledOnTouchOutside(needCancelByTouch);
		mBaseDialog = this;
	}

	/**
	 * Returns this dialog, so later setters, listeners and the scroll-end flag all act on the
	 * dialog that is shown.
	 */
	public CardDialog create(Context activity) {
		mBaseDialog = this;
		return mBaseDialog;
	}

	/**
	 * 设置标题。
	 *
	 * @param text
	 * @return
	 */
	public CardDialog setTitleText(String text) {
		tvTitle.setText(text);
		return mBaseDialog;
	}

	/**
	 * 设置标题。
	 *
	 * @param text
	 * @return
	 */
	public CardDialog setTitleText(int text) {
		tvTitle.setText(text);
		return mBaseDialog;
	}

	/**
	 * 设置message。
	 *
	 * @param text
	 * @return
	 */
	public CardDialog setMessage(String text) {
		tvMessage.setText(text);
		return mBaseDialog;
	}

	/**
	 * 设置content。
	 *
	 * @param text
	 * @return
	 */
	public CardDialog setContent(String text) {
		tvContent.setText(text);
		return mBaseDialog;
	}

	/**
	 * A null or empty string shows the ic_idcard_up placeholder; otherwise the Base64 text is
	 * decoded with DEFAULT flags and shown as the image.
	 */
	public CardDialog setIdCardFront(String idCardFront) {
		try {
			if (!TextUtils.isEmpty(idCardFront)) {
				byte[] bitmapBytes = Base64.decode(idCardFront, Base64.DEFAULT);
				// decodeByteArray returns null when the bytes are not an image, and
				// setImageBitmap(null) then leaves the slot without an image.
				Bitmap frontBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
				idcardFrontImage.setImageBitmap(frontBitmap);
			} else {
				// The placeholder is set as the background, so a later non-empty call draws the
				// decoded bitmap on top of it rather than replacing it.
				idcardFrontImage.setBackgroundResource(R.mipmap.ic_idcard_up);
			}

		} catch (Exception e) {
			// Malformed Base64 makes Base64.decode throw IllegalArgumentException; the stack trace
			// is printed and the dialog is returned unchanged.
			e.printStackTrace();
		}
		return mBaseDialog;
	}

	/**
	 * Follows the same flow as setIdCardFront with the ic_idcard_down placeholder, but a decode
	 * failure is caught by the inner block and leaves the slot as it was.
	 */
	public CardDialog setIdCardBack(String idCardBack) {
		try {
			if (!TextUtils.isEmpty(idCardBack)) {
				try {
					byte[] bitmapBytes = Base64.decode(idCardBack, Base64.DEFAULT);
					Bitmap backBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
					idcardBackImage.setImageBitmap(backBitmap);
				} catch (Exception e) {

				}
			} else {
				idcardBackImage.setBackgroundResource(R.mipmap.ic_idcard_down);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseDialog;
	}

	/**
	 * isSupport may be null; "1".equals(null) is false, so null hides the slot like any other
	 * value. With "1" and an empty string, the ic_workcard placeholder is shown instead.
	 */
	public CardDialog setWorkCard(String workCard, String isSupport) {
		try {
			// 标志为 "1" 时显示工牌，否则隐藏
			if ("1".equals(isSupport)) {
				if (!TextUtils.isEmpty(workCard)) {
					byte[] bitmapBytes = Base64.decode(workCard, Base64.DEFAULT);
					Bitmap workCardBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
					workCardImage.setImageBitmap(workCardBitmap);
				} else {
					workCardImage.setBackgroundResource(R.mipmap.ic_workcard);
				}
			} else {
				workCardImage.setVisibility(View.GONE);
				workcardDesc.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseDialog;
	}

	/**
	 * Unlike the ID card setters there is no placeholder: a null or empty string hides both the
	 * image and its description.
	 */
	public CardDialog setBusinessCard(String businessCard) {
		try {
			if (!TextUtils.isEmpty(businessCard)) {
				byte[] bitmapBytes = Base64.decode(businessCard, Base64.DEFAULT);
				Bitmap businessCardBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
				businessCardImage.setImageBitmap(businessCardBitmap);
			} else {
				businessCardImage.setVisibility(View.GONE);
				businesscardDesc.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseDialog;
	}

	public CardDialog setMessageTextSize(float textSize) {
		tvMessage.setTextSize(textSize);
		return mBaseDialog;
	}

	/**
	 * Size is in scaled pixels, which is the unit setTextSize(float) uses.
	 */
	public CardDialog setContentTextSize(float textSize) {
		tvContent.setTextSize(textSize);
		return mBaseDialog;
	}

	public CardDialog setMessageGravity(int gravity) {
		tvMessage.setGravity(gravity);
		return mBaseDialog;
	}

	public CardDialog setContentGravity(int gravity) {
		tvContent.setGravity(gravity);
		return mBaseDialog;
	}

	/**
	 * 设置message。
	 *
	 * @param text
	 * @return
	 */
	public CardDialog setMessage(int text) {
		tvMessage.setText(text);
		return mBaseDialog;
	}

	/**
	 * 设置content。
	 *
	 * @param text
	 * @return
	 */
	public CardDialog setContent(int text) {
		tvContent.setText(text);
		return mBaseDialog;
	}

	/**
	 * 设置提示信息
	 * @param messge
	 * @param color
	 * @return
	 */
	public CardDialog setMessageAndColor(int messge, int color) {
		tvMessage.setText(messge);
		// Here color is a packed ARGB value such as 0xFFFF0000, not a resource id.
		tvMessage.setTextColor(color);
		return mBaseDialog;
	}

	/**
	 * Same as setMessageAndColor, applied to the content text; color is ARGB, not a resource id.
	 */
	public CardDialog setContentAndColor(int messge, int color) {
		tvContent.setText(messge);
		tvContent.setTextColor(color);
		return mBaseDialog;
	}

	public CardDialog setMessageSizeAndBold(float size) {
		tvMessage.setTextSize(size);
		tvMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		return mBaseDialog;
	}

	/**
	 * Replaces the content typeface with the default bold one, so any custom typeface set earlier
	 * is lost.
	 */
	public CardDialog setContentSizeAndBold(float size) {
		tvContent.setTextSize(size);
		tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		return mBaseDialog;
	}

	/**
	 * 设置输入框的提示信息
	 *
	 * @param text
	 * @return
	 */
	public CardDialog setInputHint(String text) {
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
	public CardDialog setInputInputType(int inputType) {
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
	public CardDialog setInputText(String text) {
		etInput.setVisibility(View.VISIBLE);
		etInput.setText(text);
		return mBaseDialog;
	}

	public String getInputText() {
		return etInput.getText().toString();
	}

	/**
	 * 是否显示标题
	 *
	 */
	public CardDialog displayTitle(boolean visible) {
		tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
		return mBaseDialog;
	}

	/**
	 * 设置文本居左
	 *
	 * @return
	 */
	public CardDialog setTextLeft() {
		// Affects only the message; the content text keeps its own gravity, which
		// setContentGravity sets.
		tvMessage.setGravity(Gravity.LEFT);
		return mBaseDialog;
	}

	/**
	 * 是否显示输入框
	 *
	 */
	public CardDialog displayInput(boolean visible) {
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
	public CardDialog setButton(int btnIndex, String btnText,
								OnClickListener onClickListener) {

		// The bar is shown before the switch runs, so an index outside 0 to 2 shows the bar but
		// sets no button and no listener.
		lnlBottom.setVisibility(View.VISIBLE);
		switch (btnIndex) {
			case 0:
				btnNegative.setVisibility(View.VISIBLE);
				btnNegative.setText(btnText);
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
	public CardDialog setButton(int btnIndex, int btnText, int color,
								OnClickListener onClickListener) {
		// btnText is a string resource id and color is a color resource id, which getColor
		// resolves to ARGB before setTextColor.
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
	public CardDialog setButton(int btnIndex, int btnText,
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
	public CardDialog setButtonIgnore(int btnIndex, int btnText,
									  OnClickListener onClickListener) {
		return setButton(btnIndex, btnText, R.color.red, onClickListener);
	}

	/**
	 * 根据不同的按钮，设置背景
	 *
	 * @param btnIndex
	 * @param buttonBg
	 * @return
	 */
	public CardDialog setBtnBackground(int btnIndex, int buttonBg) {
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
	public CardDialog setBtnBackground(int buttonBg) {
		btnNegative.setBackgroundResource(buttonBg);
		btnNeutral.setBackgroundResource(buttonBg);
		btnPositive.setBackgroundResource(buttonBg);
		return mBaseDialog;
	}

	/**
	 * Package-private views, assigned in both constructors; only the two-argument constructor
	 * gives scrollView a touch listener.
	 */
	TextView tvTitle, tvMessage, tvContent;
	ImageView idcardFrontImage, idcardBackImage, workCardImage, businessCardImage;
	TextView idcardFrontDesc, idcardBackDesc, workcardDesc, businesscardDesc;
	EditText etInput;
	MyScrollView scrollView;
	LinearLayout lnlBottom;
	Button btnNegative, btnNeutral, btnPositive;

	@Override
	public void onClick(View view) {

		// Compares view ids rather than references, so the three buttons must keep these ids in
		// the layout.
		int id = view.getId();
		if (id == R.id.btnNegative) {
			if (btnNegativeOnClickListener != null) {
				// Every slot passes 0 as the which argument, so a listener shared by several
				// buttons cannot tell which one was tapped.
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
		// Puts the bitmap above the message text at its intrinsic size, replacing any compound
		// drawables set earlier; the content text is not touched, and nothing is returned for
		// chaining.
		Drawable drawable = new BitmapDrawable(bitmap);
		tvMessage.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		tvMessage.setText(txt);
	}
}
