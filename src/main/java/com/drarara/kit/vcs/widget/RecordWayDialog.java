/*
 * Shows a dialog offering up to three recording choices: a local row, a NewChinaApp row and a
 * WXMiniProgram row. The constructor flags decide which optional rows stay visible. onCreate hides
 * the disabled rows and attaches click listeners. A tap on a row reports through the callback set
 * with setOnDialogSubmitClickEvent, with only the matching flag true, and then dismisses the
 * dialog.
 */
package com.drarara.kit.vcs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarara.kit.vcs.R;

public class RecordWayDialog extends Dialog {

    /**
     * Both enable flags are fixed at construction and read once in onCreate, so changing which
     * rows appear needs a new dialog.
     */
    private final boolean isWXMiniProgramEnable;
    private final boolean isNewChinaAppEnable;
    private OnDialogSubmitClickEvent onDialogSubmitClickEvent;
    /**
     * Only the exact string "true" hides the NewChinaApp row; null or any other value leaves the
     * decision to isNewChinaAppEnable.
     */
    private String rejectTransaction;

    public RecordWayDialog(Context context, boolean isNewChinaAppEnable, boolean isWXMiniProgramEnable, String rejectTransaction) {
        super(context);
        this.isNewChinaAppEnable = isNewChinaAppEnable;
        this.isWXMiniProgramEnable = isWXMiniProgramEnable;
        this.rejectTransaction = rejectTransaction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_way);
        // Only touches outside the dialog are blocked from closing it; the cancel icon and the
        // back key can still close it.
        this.setCanceledOnTouchOutside(false);
        ImageView ivDialogCancel = findViewById(R.id.dialogCancel);
        LinearLayout llRecordLocal = findViewById(R.id.llRecordLocal);
        LinearLayout llRecordNewChinaApp = findViewById(R.id.llRecordNewChinaApp);
        LinearLayout llRecordWXMiniProgram = findViewById(R.id.llRecordWXMiniProgram);

        // Calling equals on the literal avoids a null check on rejectTransaction; this hide wins
        // even when the row is enabled, because a GONE row cannot be tapped.
        if ("true".equals(rejectTransaction)) {
            llRecordNewChinaApp.setVisibility(View.GONE);
        }

        ivDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        llRecordLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered the tap does nothing and the dialog stays open; the
                // same holds for the other two rows.
                if (onDialogSubmitClickEvent != null) {
                    onDialogSubmitClickEvent.onSubmitClick(RecordWayDialog.this, true, false, false);
                    dismiss();
                }
            }
        });

        if (!isNewChinaAppEnable) {
            llRecordNewChinaApp.setVisibility(View.GONE);
        } else {
            llRecordNewChinaApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDialogSubmitClickEvent != null) {
                        onDialogSubmitClickEvent.onSubmitClick(RecordWayDialog.this, false, true, false);
                        dismiss();
                    }
                }
            });
        }

        if (!isWXMiniProgramEnable) {
            llRecordWXMiniProgram.setVisibility(View.GONE);
        } else {
            llRecordWXMiniProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDialogSubmitClickEvent != null) {
                        onDialogSubmitClickEvent.onSubmitClick(RecordWayDialog.this, false, false, true);
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Returns this so it can be chained after the constructor; listeners read the field at tap
     * time, so it may be set before or after show().
     */
    public RecordWayDialog setOnDialogSubmitClickEvent(OnDialogSubmitClickEvent onDialogSubmitClickEvent) {
        this.onDialogSubmitClickEvent = onDialogSubmitClickEvent;
        return this;
    }

    public interface OnDialogSubmitClickEvent {
        /**
         * For each call only one of the three flags is true, matching the row that was tapped.
         */
        void onSubmitClick(Dialog dialog, boolean recordLocal, boolean recordNewChinaApp, boolean recordWXMiniProgram);
    }
}
