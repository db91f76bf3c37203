/*
 * One row of the check dialog, inflated from dialog_check_item into this LinearLayout, with a
 * label, a pass or fail icon and a set-permission button. setContent keeps those visuals in step
 * with the stored type and pass flag, which CheckDialog's row click reads back through isCheckPass
 * and getCheckType.
 */
package com.drarara.kit.vcs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarara.kit.vcs.R;

public class CheckItem extends LinearLayout {

    private TextView tvContent;
    private ImageView ivFlag;
    private TextView btnSetPermission;
    private int checkType;
    private boolean checkPass;

    public CheckItem(Context context) {
        this(context, null);
    }

    public CheckItem(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CheckItem(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);

        // Passing this as root attaches the inflated layout as children, so initView can find its
        // views right after.
        View.inflate(context, R.layout.dialog_check_item, this);

        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.item_content);
        ivFlag = findViewById(R.id.item_flag);
        btnSetPermission = findViewById(R.id.btn_set_permission);
    }

    public void setContent(String content, boolean checkPass,int checkType) {
        this.checkType = checkType;
        this.checkPass = checkPass;
        // A null or empty label leaves the previous text in place.
        if (!TextUtils.isEmpty(content) && tvContent != null) {
            tvContent.setText(content);
        }
        ivFlag.setImageResource(checkPass ? R.drawable.ic_record_vcs_kit_drarara_green : R.drawable.ic_record_ai_action_fail);

        // The button is shown only for a failed check of type 0 to 3, matching the codes
        // CheckDialog routes to the settings page.
        btnSetPermission.setVisibility(checkPass || this.checkType > 3 ? GONE : VISIBLE);
    }

    public int getCheckType() {
        return checkType;
    }

    /**
     * Changes only the stored value; the icon and button keep their state until setContent runs
     * again, and the same holds for setCheckPass.
     */
    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public boolean isCheckPass() {
        return checkPass;
    }

    public void setCheckPass(boolean checkPass) {
        this.checkPass = checkPass;
    }
}
