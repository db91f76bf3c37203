/*
 * Shows a cancelable pre-recording checklist dialog. initCheck turns a map of check codes to pass
 * flags into CheckItem rows and caches their combined result. The confirm button later hands that
 * cached result to the listener registered through setButton. Rows for failing codes 0 to 3 become
 * shortcuts that dismiss the dialog and open the app's system settings page, but only when the
 * context is a YCoreVideoCaptureActivity. The chained setters change this instance's views and
 * return mBaseDialog, so initCheck and setButton should both run before the user taps confirm.
 */
package com.drarara.kit.vcs.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.belsatra.repository.utils.ViewUtils;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;

import java.util.Map;

public class CheckDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * Instance every setter returns; the constructor points it at this dialog and create() swaps
     * it for a freshly built one.
     */
    private CheckDialog mBaseDialog;
    /**
     * Set by setButton; while it is null, confirm taps do nothing.
     */
    private OnCheckResultClickListener onCheckResultClickListener;
    TextView tvTitle;
    TextView tvMessage;
    Button btnDone;
    LinearLayout llContainer;
    /**
     * Combined pass flag cached by initCheck so the confirm click can report it later.
     */
    private boolean mCheckResult ;

    public interface OnCheckResultClickListener {
        void onClick(Dialog dialog, boolean checkResult);
    }

    public CheckDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        View root = View.inflate(context, R.layout.dialog_check_before_record, null);
        setContentView(root);
        tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        tvMessage = (TextView) root.findViewById(R.id.tvMessage);
        btnDone = (Button) root.findViewById(R.id.sureBtn);
        llContainer = root.findViewById(R.id.check_item_container);
        // Clicks on the confirm button reach onClick below, which filters on the sureBtn id.
        ViewUtils.viewClick(this, btnDone);
        // Back press or an outside touch closes the dialog without calling the result listener,
        // since only the confirm button reaches onClick.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mBaseDialog = this;
    }

    /**
     * Rebuilds the rows on each call and returns true only when every map value is true, e.g.
     * {0:true, 3:false} gives false; an empty map gives true. Codes 0 to 2 label file, microphone
     * and camera permissions, 3 battery above or below 20%, 4 storage around 2G and 5 memory
     * around 6G. Rows appear in the map's iteration order.
     */
    public boolean initCheck(Context context, Map<Integer, Boolean> checkResultMap) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        llContainer.removeAllViews();
        boolean checkResult = true;
        for (Map.Entry<Integer, Boolean> entry : checkResultMap.entrySet()) {
            CheckItem checkItem = null;
            switch (entry.getKey()) {
                case 0:
                    checkItem = new CheckItem(context);
                    checkItem.setContent("文件读写权限",checkResultMap.get(entry.getKey()), entry.getKey());
                    llContainer.addView(checkItem);
                    break;
                case 1:
                    checkItem = new CheckItem(context);
                    checkItem.setContent("麦克风权限",checkResultMap.get(entry.getKey()), entry.getKey());
                    llContainer.addView(checkItem);
                    break;
                case 2:
                    checkItem = new CheckItem(context);
                    checkItem.setContent("摄像头权限", checkResultMap.get(entry.getKey()), entry.getKey());
                    llContainer.addView(checkItem);
                    break;
                case 3:
                    checkItem = new CheckItem(context);
                    checkItem.setContent("电池电量" + (checkResultMap.get(entry.getKey()) ? "(>20%)" : "(<20%)"), checkResultMap.get(entry.getKey()), entry.getKey());
                    llContainer.addView(checkItem);
                    break;
                case 4:
                    checkItem = new CheckItem(context);
                    checkItem.setContent("存储空间"+(checkResultMap.get(entry.getKey()) ? "充足(>2G)" : "过低(<2G)"), checkResultMap.get(entry.getKey()), entry.getKey());
                    llContainer.addView(checkItem);
                    break;
                case 5:
                    checkItem = new CheckItem(context);
                    checkItem.setContent("运行内存"+(checkResultMap.get(entry.getKey()) ? "充足(>6G)" : "过低(<6G)"), checkResultMap.get(entry.getKey()), entry.getKey());
                    llContainer.addView(checkItem);
                    break;
            }
            // Unboxing here throws NullPointerException for a null value, and it runs for unknown
            // codes too, so they can fail the overall result without any visible row.
            checkResult &= checkResultMap.get(entry.getKey());
            if (checkItem != null) {
                // Effectively final copy, needed because checkItem is reassigned and the anonymous
                // listener can only capture effectively final locals.
                CheckItem finalCheckItem = checkItem;
                checkItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a passing row, a storage or memory row (codes 4 and 5), or any
                        // row outside a YCoreVideoCaptureActivity does nothing; battery (code 3)
                        // is grouped with the permissions here.
                        if(!finalCheckItem.isCheckPass() && finalCheckItem.getCheckType() <= 3 && context instanceof YCoreVideoCaptureActivity){
                            closeDialog();
                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // The package URI of the running app makes the settings action open
                            // this app's own detail page, where its permissions can be changed.
                            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(localIntent);
                        }
                    }
                });
            }
        }

        mCheckResult = checkResult;
        return checkResult;
    }

    /**
     * Builds a separate CheckDialog and makes it the return value of every later setter on this
     * instance, while those setters keep editing this instance's own views.
     */
    public CheckDialog create(Context context) {
        mBaseDialog = new CheckDialog(context);
        return mBaseDialog;
    }

    public CheckDialog setTitleText(String s) {
        tvTitle.setText(s);
        return mBaseDialog;
    }

    public CheckDialog setTitleText(int stringId) {
        tvTitle.setText(stringId);
        return mBaseDialog;
    }

    public CheckDialog setMessage(CharSequence message) {
        tvMessage.setText(message);
        return mBaseDialog;
    }

    public CheckDialog setMessage(String message) {
        tvMessage.setText(message);
        return mBaseDialog;
    }

    public CheckDialog setMessageTextSize(float size) {
        tvMessage.setTextSize(size);
        return mBaseDialog;
    }

    public CheckDialog setMessageGravity(int gravity) {
        tvMessage.setGravity(gravity);
        return mBaseDialog;
    }

    public CheckDialog setMessage(int stringId) {
        tvMessage.setText(stringId);
        return mBaseDialog;
    }

    public CheckDialog setMessageAndColor(int stringId, int colorId) {
        tvMessage.setText(stringId);
        tvMessage.setTextColor(colorId);
        return mBaseDialog;
    }

    /**
     * GONE removes the title from layout entirely instead of leaving blank space.
     */
    public CheckDialog displayTitle(boolean b) {
        tvTitle.setVisibility(b ? View.VISIBLE : View.GONE);
        return mBaseDialog;
    }

    public CheckDialog setTextLeft() {
        tvMessage.setGravity(Gravity.LEFT);
        return mBaseDialog;
    }

    /**
     * Makes the confirm button visible with the given title and registers the listener that
     * receives the cached check result on tap.
     */
    public CheckDialog setButton(int type, boolean checkPass, String btnTitle, OnCheckResultClickListener listener) {
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText(btnTitle);
        onCheckResultClickListener = listener;
        return mBaseDialog;
    }

    private int getColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sureBtn) {
            if (onCheckResultClickListener != null) {
                // mCheckResult holds the result from the latest initCheck call, or false if
                // initCheck has not been called.
                onCheckResultClickListener.onClick(mBaseDialog, mCheckResult);
            }
        }
    }

    private void closeDialog() {
        dismiss();
    }
}
