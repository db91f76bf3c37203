/*
 * A modal dialog that shows a call room number and offers three actions, join room and two share
 * buttons, each forwarded to an OnRTCDialogButtonClick callback. A close image dismisses it. Views
 * are bound in onCreate, which runs on first show, so setRoomNumber and the hide methods reach the
 * views only after that. The action buttons never dismiss the dialog; the callback decides.
 */
package com.drarara.kit.vcs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarara.kit.vcs.R;

public class RTCShareDialog extends Dialog {
    private ImageView cancelImage;
    private Button dialogJoinRoom;
    private Button dialogSharePolicy;

    private Button dialogShareInsured;
    private TextView rtcRoomNumber;

    private OnRTCDialogButtonClick onRTCDialogButtonClick;

    public RTCShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rtc_share);
        // Outside touches are ignored; only the close image, the back key or the caller closes the
        // dialog.
        setCanceledOnTouchOutside(false);
        // initView must run before initEvent, which dereferences the bound buttons.
        initView();
        initEvent();
    }


    private void initView() {
        cancelImage = (ImageView) findViewById(R.id.dialogCancel);
        rtcRoomNumber = (TextView) findViewById(R.id.rtcRoomNumber);
        dialogSharePolicy = (Button) findViewById(R.id.dialogSharePolicy);
        dialogShareInsured = (Button) findViewById(R.id.dialogShareInsured);
        dialogJoinRoom = (Button) findViewById(R.id.dialogJoinRoom);

    }

    private void initEvent() {
        this.dialogSharePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RTCShareDialog.this.onRTCDialogButtonClick != null) {
                    RTCShareDialog.this.onRTCDialogButtonClick.onSharePolicyClick();
                }
            }
        });
        this.dialogShareInsured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RTCShareDialog.this.onRTCDialogButtonClick != null) {
                    RTCShareDialog.this.onRTCDialogButtonClick.onShareInsuredClick();
                }
            }
        });

        this.dialogJoinRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RTCShareDialog.this.onRTCDialogButtonClick != null) {
                    RTCShareDialog.this.onRTCDialogButtonClick.onJoinRoomClick();
                }
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RTCShareDialog.this.dismiss();
            }
        });
    }

    /**
     * rtcRoomNumber is bound only in onCreate, so call this after the dialog is shown; the number
     * is displayed after a fixed label prefix.
     */
    public RTCShareDialog setRoomNumber(String roomNumber) {
        this.rtcRoomNumber.setText("本次通话编号为:" + roomNumber);
        return this;
    }

    /**
     * Read at click time; with no callback set, the three action buttons do nothing.
     */
    public RTCShareDialog setOnRTCDialogButtonClick(OnRTCDialogButtonClick onRTCDialogButtonClick) {
        this.onRTCDialogButtonClick = onRTCDialogButtonClick;
        return this;
    }

    /**
     * 隐藏投保人分享按钮
     */
    public RTCShareDialog setPolicyButtonHide() {
        // Before onCreate the field is null, so a call made before showing is ignored and has no
        // effect once the layout is inflated.
        if (this.dialogSharePolicy != null) {
            this.dialogSharePolicy.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Same rule as setPolicyButtonHide: this has an effect only after the dialog has been shown.
     */
    public RTCShareDialog setInsuredButtonHide() {
        if (this.dialogShareInsured != null) {
            this.dialogShareInsured.setVisibility(View.GONE);
        }
        return this;
    }


    public interface OnRTCDialogButtonClick {
        public void onJoinRoomClick();

        public void onSharePolicyClick();

        public void onShareInsuredClick();
    }
}
