/*
 * Runs a video session screen that places remote participants (insured, policyholder, others) into
 * a left preview slot and up to three right-hand slots (top, middle, bottom). When a remote user
 * joins, onRemoteUserInUIChange picks a slot from whether the left slot is filled and how many
 * entries textureDescBeans holds. It then registers the view through loadRemoteInView and may
 * fetch and show that party's address. When a user leaves, onRemoteUserOutUIChange removes its
 * entry and shifts the remaining views upward, moving the local preview into the left slot if the
 * left view left. handleMessage, as a Handler callback, colours a prefix of the tip text and
 * scrolls the script view.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.PolicyholderBean;
import com.drarara.kit.vcs.bean.PreviewLocationBean;
import com.drarara.kit.vcs.bean.TextureDescBean;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.type.PreviewType;
import com.drarara.kit.vcs.type.TrtcRemoteType;
import com.drarara.kit.vcs.widget.MiddleView;
import java.util.List;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {

    @Override
    public void beforeInitView() {

    }

    /**
     * Label text shown in the two location TextViews; starts empty and is overwritten only by the
     * address callbacks below.
     */
    private String policyHolderCity = "";
    private String insuredCity = "";
    /**
     * Set when the policyholder joins and never reset here; changePolicyHolderBig acts only once
     * it is true.
     */
    private boolean policyHolderIn = false;
    /**
     * Set to 1 just before the simulated click on the policyholder view in changePolicyHolderBig.
     */
    private int previewFlag = 0;

    /**
     * Requests the address and writes the insured's location label; every response path writes
     * some label, so after any response the TextView holds either an address or a failure text.
     */
    private void getInsuredAddress() {
        try {
            getAddress(new HttpListener<JSONObject>() {
                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    // Re-parses the raw JSON body into ResultBean so its code and content can be
                    // read directly.
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // A non-zero code writes the failure label but does not return; whether
                    // processing continues is left to baseSucceedCheck.
                    if (resultBean.getCode() != 0) {
                        insuredCity = "被保险人地址：获取失败";
                        insuredLocation.setText(insuredCity);
                    }
                    // When the shared check rejects the response, processing stops here with the
                    // failure label (if set above) left in place.
                    if (!HttpManager.baseSucceedCheck(response, APIType.ADDRESS, baseListener)) {
                        return;
                    }
                    // Content is parsed into PolicyholderBean and only its insured location is
                    // used; a null bean leaves the earlier label unchanged.
                    PolicyholderBean policyholderBean = JSONObject.parseObject(resultBean.getContent().toString(), PolicyholderBean.class);
                    if (policyholderBean != null) {
                        insuredCity = "被保险人地址：" + policyholderBean.getInsuredLocation();
                        insuredLocation.setText(insuredCity);
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    // The label update is wrapped so that baseFailedCheck below still runs even if
                    // setText throws.
                    try {
                        insuredCity = "被保险人地址：获取错误";
                        insuredLocation.setText(insuredCity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HttpManager.baseFailedCheck(response, APIType.ADDRESS, baseListener);
                }
            });
        } catch (Exception e) {
            // Errors raised while issuing the request are shown as a toast and logged, not
            // rethrown.
            Toast.makeText(VideoCaptureActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Same flow as getInsuredAddress, but reads the policy location and writes policyHolderCity
     * into the policyholder label.
     */
    private void getPolicyholderAddress() {
        try {
            getAddress(new HttpListener<JSONObject>() {
                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    if (resultBean.getCode() != 0) {
                        policyHolderCity = "投保人地址：获取失败";
                        policyHolderLocation.setText(policyHolderCity);
                    }
                    if (!HttpManager.baseSucceedCheck(response, APIType.ADDRESS, baseListener)) {
                        return;
                    }
                    PolicyholderBean policyholderBean = JSONObject.parseObject(resultBean.getContent().toString(), PolicyholderBean.class);
                    if (policyholderBean != null) {
                        policyHolderCity = "投保人地址：" + policyholderBean.getPolicyLocation();
                        policyHolderLocation.setText(policyHolderCity);
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    try {
                        policyHolderCity = "投保人地址：获取错误";
                        policyHolderLocation.setText(policyHolderCity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HttpManager.baseFailedCheck(response, APIType.ADDRESS, baseListener);
                }
            });
        } catch (Exception e) {
            Toast.makeText(VideoCaptureActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Enlarges the policyholder by simulating a click on its view, only when the policyholder has
     * joined and the config value is "1". It runs at the end of every join, so an insured joining
     * after the policyholder triggers it again.
     */
    private void changePolicyHolderBig() {
        if (policyHolderIn && "1".equals(VCSKitManager.getInstance().getConfigBean().getPolicyHolderInAutoChange())) {
            previewFlag = 1;
            remoteTextureViewPolicyholder.performClick();
        }
    }

    /**
     * Chooses the TextureView and PreviewType for the joining type; BOTH and any unknown type
     * reuse the policyholder's TextureView with their own preview type.
     */
    private void onRemoteUserInUIChange(TrtcRemoteType type) {
        TextureView textureView;
        PreviewType previewType;
        if (type == TrtcRemoteType.INSURED) {
            textureView = remoteTextureViewInsured;
            previewType = PreviewType.PREVIEW_INSURED;
            // The address is fetched only when the config flag is exactly "1"; any other value,
            // including null, skips it.
            if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsNeedLocation())) {
                getInsuredAddress();
            }
            // The insured label is shown for watermark values 3, 5, 6 and 7 and the policyholder
            // label for 2, 4, 6 and 7, so 6 and 7 show both labels.
            if ("3".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "5".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "6".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "7".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())) {
                insuredLocation.setVisibility(View.VISIBLE);
            }
        } else if (type == TrtcRemoteType.POLICYHOLDER) {
            //投保人加入房间
            policyHolderIn = true;
            textureView = remoteTextureViewPolicyholder;
            previewType = PreviewType.PREVIEW_POLICYHOLDER;
            if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsNeedLocation())) {
                getPolicyholderAddress();
            }
            if ("2".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "4".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "6".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "7".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())) {
                policyHolderLocation.setVisibility(View.VISIBLE);
            }
        } else if (type == TrtcRemoteType.BOTH) {
            textureView = remoteTextureViewPolicyholder;
            previewType = PreviewType.PREVIEW_BOTH;
        } else {
            textureView = remoteTextureViewPolicyholder;
            previewType = PreviewType.PREVIEW_OTHER;
        }
        // The slot depends on left occupancy and entry count. With the left filled and one entry,
        // the view goes to right top and the count becomes 2. A second join then sees left filled
        // with two entries and goes to right middle. With the left empty, one entry leads to
        // middle and two entries to bottom.
        if (leftPreviewLoction.getTextureDescBean() != null && textureDescBeans.size() == 1) {
            initRightTopPreviewLocation();
            loadRemoteInView(textureView, previewType, rightTopPreviewLoction, textTitleRightTop);
            changePolicyHolderBig();
            return;
        }
        if ((leftPreviewLoction.getTextureDescBean() == null && textureDescBeans.size() == 1)
                || (leftPreviewLoction.getTextureDescBean() != null && textureDescBeans.size() == 2)) {
            initRightMiddlePreviewLoction();
            loadRemoteInView(textureView, previewType, rightMiddlePreviewLoction, textTitleRightMiddle);
            changePolicyHolderBig();
            return;
        }
        // Any other combination, such as three or more entries, places nothing but still runs
        // changePolicyHolderBig.
        if (leftPreviewLoction.getTextureDescBean() == null && textureDescBeans.size() == 2) {
            initRightBottomPreviewLoction();
            loadRemoteInView(textureView, previewType, rightBottomPreviewLoction, textTitleRightBottom);
        }
        changePolicyHolderBig();
    }

    /**
     * 远端用户退出更改布局
     */
    private void onRemoteUserOutUIChange(TrtcRemoteType type) {
        // Maps the leaving type to the preview type used to find its slot. Slots are tested left,
        // then right top, then right middle, and only the first match is handled.
        PreviewType previewType;
        if (type == TrtcRemoteType.INSURED) {
            previewType = PreviewType.PREVIEW_INSURED;
        } else if (type == TrtcRemoteType.POLICYHOLDER) {
            previewType = PreviewType.PREVIEW_POLICYHOLDER;
        } else if (type == TrtcRemoteType.BOTH) {
            previewType = PreviewType.PREVIEW_BOTH;
        } else {
            previewType = PreviewType.PREVIEW_OTHER;
        }
        // The left slot holds the leaving user while two or three entries exist. Its view is
        // hidden, its entry removed and the slot emptied, after which the local preview is
        // promoted into the left slot.
        if ((textureDescBeans.size() == 3 || textureDescBeans.size() == 2)
                && leftPreviewLoction != null && leftPreviewLoction.getTextureDescBean() != null && leftPreviewLoction.getTextureDescBean().getPreviewType() == previewType) {
            leftPreviewLoction.getTextureDescBean().getTextureView().setVisibility(View.GONE);
            textureDescBeans.remove(leftPreviewLoction.getTextureDescBean());
            leftPreviewLoction.setTextureDescBean(null);
            // With the local preview in right middle, it moves to the left, and right top keeps
            // its view and takes the tips.
            if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null && rightMiddlePreviewLoction.getTextureDescBean().getPreviewType() == PreviewType.PREVIEW_LOCAL) {
                leftPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(), textTitleRightMiddle);
                rightMiddlePreviewLoction.setTextureDescBean(null);
                rightTopPreviewLoction.changeTipsLocation(tipsRelative);
                return;
            } else if (rightTopPreviewLoction != null && rightTopPreviewLoction.getTextureDescBean() != null && rightTopPreviewLoction.getTextureDescBean().getPreviewType() == PreviewType.PREVIEW_LOCAL) {
                leftPreviewLoction.changeLocation(rightTopPreviewLoction.getTextureDescBean(), textTitleRightTop);
                rightTopPreviewLoction.setTextureDescBean(null);
                if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null) {
                    rightTopPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(), textTitleRightTop);
                    rightMiddlePreviewLoction.setTextureDescBean(null);
                    textTitleRightMiddle.setVisibility(View.GONE);
                    rightTopPreviewLoction.changeTipsLocation(tipsRelative);
                } else {
                    leftPreviewLoction.changeTipsLocation(tipsRelative);
                }
                return;
            }
        }
        // When the right top user leaves, middle moves up to top and bottom moves up to middle.
        // Middle is copied up before bottom is copied into it, so the middle view is not lost.
        if ((textureDescBeans.size() == 3 || textureDescBeans.size() == 2)
                && rightTopPreviewLoction != null && rightTopPreviewLoction.getTextureDescBean() != null && rightTopPreviewLoction.getTextureDescBean().getPreviewType() == previewType) {
            rightTopPreviewLoction.getTextureDescBean().getTextureView().setVisibility(View.GONE);
            textureDescBeans.remove(rightTopPreviewLoction.getTextureDescBean());
            rightTopPreviewLoction.setTextureDescBean(null);
            textTitleRightTop.setVisibility(View.GONE);
            leftPreviewLoction.changeTipsLocation(tipsRelative);
            if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null) {
                rightTopPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(), textTitleRightTop);
                rightTopPreviewLoction.changeTipsLocation(tipsRelative);
                textTitleRightMiddle.setVisibility(View.GONE);
            }
            if (rightBottomPreviewLoction != null && rightBottomPreviewLoction.getTextureDescBean() != null) {
                textTitleRightBottom.setVisibility(View.GONE);
                rightMiddlePreviewLoction.changeLocation(rightBottomPreviewLoction.getTextureDescBean(), textTitleRightMiddle);
                rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
                rightBottomPreviewLoction.setTextureDescBean(null);
            }
            return;
        }
        // Right middle is matched only when three entries exist; the bottom view, if any, moves up
        // into middle and the bottom slot is emptied.
        if (textureDescBeans.size() == 3 && rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null && rightMiddlePreviewLoction.getTextureDescBean().getPreviewType() == previewType) {
            rightMiddlePreviewLoction.getTextureDescBean().getTextureView().setVisibility(View.GONE);
            textureDescBeans.remove(rightMiddlePreviewLoction.getTextureDescBean());
            rightMiddlePreviewLoction.setTextureDescBean(null);
            textTitleRightMiddle.setVisibility(View.GONE);
            rightTopPreviewLoction.changeTipsLocation(tipsRelative);
            if (rightBottomPreviewLoction != null && rightBottomPreviewLoction.getTextureDescBean() != null) {
                textTitleRightBottom.setVisibility(View.GONE);
                rightMiddlePreviewLoction.changeLocation(rightBottomPreviewLoction.getTextureDescBean(), textTitleRightMiddle);
                rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
                rightBottomPreviewLoction.setTextureDescBean(null);
            }
        }
    }

    /**
     * Wraps the view in a TextureDescBean and adds it to textureDescBeans before placing it, so
     * the count used by the next join decision includes it. The tips panel then moves to this
     * slot.
     */
    public void loadRemoteInView(TextureView textureView, PreviewType previewType, PreviewLocationBean previewLocationBean, TextView titleText) {
        TextureDescBean textureDescBean = new TextureDescBean(textureView, previewType);
        textureDescBeans.add(textureDescBean);
        previewLocationBean.changeLocation(textureDescBean, titleText);
        previewLocationBean.changeTipsLocation(tipsRelative);
    }

    /**
     * The four layout slots each hold at most one TextureDescBean, null when empty. The size of
     * textureDescBeans drives slot choice on join and gates removal on leave.
     */
    PreviewLocationBean leftPreviewLoction;
    PreviewLocationBean rightTopPreviewLoction;
    PreviewLocationBean rightMiddlePreviewLoction;
    PreviewLocationBean rightBottomPreviewLoction;
    List<TextureDescBean> textureDescBeans;
    private TextureView remoteTextureViewInsured;
    private TextureView remoteTextureViewPolicyholder;
    private TextView insuredLocation;
    private TextView policyHolderLocation;
    private TextView textTitleRightTop;
    private TextView textTitleRightMiddle;
    private TextView textTitleRightBottom;
    private RelativeLayout tipsRelative;
    private ScrollView scrollView;
    private MiddleView textSecondTipContent;

    ProgressDialog videoDownloadProgressDialog;

    /**
     * 初始化进度条
     */

    private void initAndShowDownloadDialog() {
        // A new dialog replaces the reference on every call. It cannot be cancelled, so the user
        // cannot dismiss it while loading, and since a fresh dialog is not yet showing, show
        // always runs.
        videoDownloadProgressDialog = new ProgressDialog(this);
        videoDownloadProgressDialog.setTitle("文件加载");
        videoDownloadProgressDialog.setMessage("文件加载中，请耐心等待");
        videoDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        videoDownloadProgressDialog.setCancelable(false);
        if (!videoDownloadProgressDialog.isShowing()) {
            videoDownloadProgressDialog.show();
        }
    }

    /**
     * Shared failure listener for the address requests; it toasts the message and ignores
     * hideReportBtn.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean hideReportBtn, String message) {
            Toast.makeText(VideoCaptureActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Returns true for every message, including unknown what values, so all messages count as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            // Rebuilds the tip text from a plain String, so earlier colouring is dropped, then
            // colours the first arg1 characters green. For the text "abcdef" with arg1 4, "abcd"
            // turns green. If arg1 exceeds the length, the text is left unchanged.
            case 11: {
                String tipsText = textSecondTipContent.getText().toString();
                SpannableString ss = new SpannableString(tipsText);
                if (msg.arg1 <= ss.toString().length()) {
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(VideoCaptureActivity.this, R.color.green)), 0, msg.arg1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textSecondTipContent.setText(ss);
                }
                break;
            }
            // Scrolls the script view to the absolute vertical offset arg1, with no horizontal
            // scroll; the value is not clamped here.
            case 33: {
                final int scrollHigh = msg.arg1;
                scrollView.scrollTo(0, scrollHigh);
                break;
            }
        }
        return true;
    }


}
