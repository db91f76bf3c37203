/*
 * A modal dialog with four radio options and a submit button. The options are made mutually
 * exclusive by hand: checking any one unchecks the other three through their change listeners.
 * Submit hands the dialog and all four checked states to a caller-supplied callback, which decides
 * whether to dismiss, while the close image only dismisses. Views are bound in onCreate, which
 * runs when the dialog is first shown.
 */
package com.drarara.kit.vcs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.drarara.kit.vcs.R;

public class LocationQuestionDialog extends Dialog {
    private ImageView cancelImage;
    private RadioButton rbPolicyHolder;
    private RadioButton rbInsured;
    private RadioButton rbPolicyHolderAndInsured;

    private RadioButton rbPolicyHolderAndInsuredNoneTogether;
    private Button submitButton;


    /**
     * Read at click time, so it may be set before or after the dialog is shown; when it is null,
     * submit does nothing.
     */
    private OnDialogSubmitClickEvent onDialogSubmitClickEvent;

    public LocationQuestionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location_question);
        // Outside touches are ignored, so the dialog closes only through the close image, the back
        // key or the callback.
        setCanceledOnTouchOutside(false);
        cancelImage = findViewById(R.id.dialogCancel);
        rbPolicyHolder = findViewById(R.id.rbPolicyHolder);
        rbInsured = findViewById(R.id.rbInsured);
        rbPolicyHolderAndInsured = findViewById(R.id.rbPolicyHolderAndInsured);
        rbPolicyHolderAndInsuredNoneTogether = findViewById(R.id.rbPolicyHolderAndInsuredNoneTogether);
        submitButton = findViewById(R.id.dialogSubmit);
        initEvent();
    }

    /**
     * Must run after the findViewById calls in onCreate, since every listener below dereferences
     * the bound fields.
     */
    private void initEvent() {
        this.rbPolicyHolder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition acts. The setChecked(false) calls fire the other
                // listeners with false, which do nothing, so no chain of updates follows.
                if (isChecked) {
                    LocationQuestionDialog.this.rbInsured.setChecked(false);
                    LocationQuestionDialog.this.rbPolicyHolderAndInsured.setChecked(false);
                    LocationQuestionDialog.this.rbPolicyHolderAndInsuredNoneTogether.setChecked(false);
                }
            }
        });
        this.rbInsured.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LocationQuestionDialog.this.rbPolicyHolder.setChecked(false);
                    LocationQuestionDialog.this.rbPolicyHolderAndInsured.setChecked(false);
                    LocationQuestionDialog.this.rbPolicyHolderAndInsuredNoneTogether.setChecked(false);
                }
            }
        });
        this.rbPolicyHolderAndInsured.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LocationQuestionDialog.this.rbInsured.setChecked(false);
                    LocationQuestionDialog.this.rbPolicyHolder.setChecked(false);
                    LocationQuestionDialog.this.rbPolicyHolderAndInsuredNoneTogether.setChecked(false);
                }
            }
        });
        this.rbPolicyHolderAndInsuredNoneTogether.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LocationQuestionDialog.this.rbInsured.setChecked(false);
                    LocationQuestionDialog.this.rbPolicyHolder.setChecked(false);
                    LocationQuestionDialog.this.rbPolicyHolderAndInsured.setChecked(false);
                }
            }
        });
        // 点击关闭按钮
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationQuestionDialog.this.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four states go out in a fixed order: rbPolicyHolder, rbInsured,
                // rbPolicyHolderAndInsured, rbPolicyHolderAndInsuredNoneTogether. All four are
                // false if nothing was chosen, and the dialog stays open unless the callback
                // dismisses the dialog it receives.
                if (LocationQuestionDialog.this.onDialogSubmitClickEvent != null) {
                    LocationQuestionDialog.this.onDialogSubmitClickEvent.onSubmitClick(
                            LocationQuestionDialog.this,
                            LocationQuestionDialog.this.rbPolicyHolder.isChecked(),
                            LocationQuestionDialog.this.rbInsured.isChecked(),
                            LocationQuestionDialog.this.rbPolicyHolderAndInsured.isChecked(),
                            LocationQuestionDialog.this.rbPolicyHolderAndInsuredNoneTogether.isChecked()
                    );
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public LocationQuestionDialog setOnDialogSubmitClickEvent(OnDialogSubmitClickEvent onDialogSubmitClickEvent) {
        this.onDialogSubmitClickEvent = onDialogSubmitClickEvent;
        return this;
    }

    /**
     * Implemented by callers to receive the selection; because of the exclusion listeners, at most
     * one of the four flags is true.
     */
    public interface OnDialogSubmitClickEvent {
        /**
         * 点击提交按钮时回调各选项的选中状态
         *
         * @param dialog
         * @param byPolicyHolder
         * @param byInsured
         * @param byPolicyHolderAndInsured
         * @param byPolicyHolderAndInsuredNoneTogether
         */
        public void onSubmitClick(Dialog dialog, boolean byPolicyHolder, boolean byInsured,
                                  boolean byPolicyHolderAndInsured,
                                  boolean byPolicyHolderAndInsuredNoneTogether);

    }
}
