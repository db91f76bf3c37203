package com.drarara.kit.vcs.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.belsatra.repository.widget.BaseDialog;

/**
 * Tells the agent that a local order is past its keeping time and can only be recorded again. The
 * cancel button closes the dialog; the re-record button hands on to OnReRecordBtnClick.
 */
public class ReRecordDialog extends BaseDialog {

    private OnReRecordBtnClick onReRecordBtnClick;

    public ReRecordDialog(Context context) {
        super(context, false);
        setTitleText("提示");
        setMessage("该业务单已超过保存期限，无法上传，请重新录制。");
        setButton(0, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        setButton(2, "重新录制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onReRecordBtnClick != null) {
                    onReRecordBtnClick.onClick();
                }
            }
        });
    }

    public void setOnDialogClick(OnReRecordBtnClick onReRecordBtnClick) {
        this.onReRecordBtnClick = onReRecordBtnClick;
    }

    public interface OnReRecordBtnClick {
        void onClick();
    }
}
