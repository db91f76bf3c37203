/*
 * Handles each scripted step of a recording session from the current ChildTipsBean.
 * dealAIRecognize reads the step's AI action type and does one of four things: starts a recognizer
 * in AIUtils, shows saved or Base64 card images, opens a signing page in a BridgeWebView, or
 * downloads a PDF. The recognizing flag marks a step as still in progress; cases that finish at
 * once clear it, and the signature callbacks clear it when the web page reports completion.
 * Signing and card display open a left-side panel through changeUIOnLeftOpen, and a finished
 * signature closes it with changeUIOnLeftClose. Whether work runs on this device or goes to a
 * remote party through TencentCallRecord depends on localRecord and on the record type and scene
 * strings from VCSKitManager.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.type.TrtcRemoteType;
import com.drarara.kit.vcs.utils.AppUtils;
import com.drarara.kit.vcs.utils.BridgeWebViewUtils;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.kit.vcs.widget.CustomScrollView;
import com.drarara.reocrd.AIUtils;
import com.drarara.reocrd.tencent.TencentCallRecord;

/**
 * Implements Handler.Callback so the activity can also serve as a Handler's callback. The step
 * dispatch below updates views directly, so it must run on the UI thread.
 */
public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {

    /**
     * Recognition engine used by the step dispatch. Cases 1, 2, 3, 5, 6, 25 and 26 call it without
     * a null check, so it must be set before dealAIRecognize runs.
     */
    private AIUtils mAIUtils;
    /**
     * Static, so one value is shared by every instance of this activity. True selects the
     * on-device path: face recognition starts with false, the agent and card steps show their
     * manual start buttons, and ID card OCR is used when card images are missing.
     */
    public static boolean localRecord;

    private TextView textHintAIType;
    private TextView textHintAIHint;
    private LinearLayout linearHint;
    /**
     * The step being handled. dealAIRecognize reads its action type, parameter and subtitle and
     * writes the result and time back into it, so it must be set before the method is called.
     */
    private ChildTipsBean childTipsBean;
    private Button startLiveBtn;
    /**
     * Starts true. The agent face step, the agent card step and card steps 25 and 26 set it to
     * false when recording locally, and nothing in this method sets it back.
     */
    private boolean aiFaceCanSkip = true;
    private TextView idcardFrontDesc;
    private TextView idcardBackDesc;
    private TextView workcardDesc;
    private TextView businesscardDesc;
    private ImageView idcardFrontView;
    private ImageView idcardBackView;
    private ImageView workcardView;
    private ImageView businesscardView;
    private CustomScrollView cardView;
    private LinearLayout webLayout;
    /**
     * Created lazily when a signing step needs it. The signature callback destroys it and sets it
     * to null, so the next signing step after a completed one builds a fresh view.
     */
    private BridgeWebView webView;
    /**
     * Policyholder and insured names and ID numbers. Cases 22, 23, 25 and 26 require both the name
     * and the number of the matching party to be non-empty before they show images.
     */
    private String newPolicyName;
    private String newPolicyIdCard;
    private String newInsuredName;
    private String newInsuredIdCard;
    /**
     * Base64 text of the card images, decoded with Base64.DEFAULT into Bitmaps for the card panel.
     * An empty value makes the card steps show a toast instead.
     */
    private String policyFrontStr;
    private String policyReverseStr;
    private String insuredFrontStr;
    private String insuredReverseStr;
    /**
     * Hold the most recently decoded front and back images; every card step that decodes replaces
     * both references.
     */
    private Bitmap frontBitmap = null, reverseBitmap = null;
    /**
     * Link to the remote call. When the record type is neither "0" nor "1", signing pages are sent
     * through it instead of being opened here, and a null value makes those steps skip the send.
     */
    private TencentCallRecord tencentCallRecord;
    private Button agentStartAutoBtn;
    private Button agentStartLiveBtn;
    /**
     * Agent details filled by the agent card step when recording locally: the name and ID number
     * come from the user bean, and the Base64 string comes from the saved front ID card image.
     */
    private String agentIdCard;
    private String agentName;
    private String agentBase64;
    private ImageView newIdcardFrontImage;
    private ImageView newIdcardBackImage;
    private CustomScrollView newCardView;
    private Button btnRetryDownloadPdf;

    /**
     * Read by case 7, which divides it by 1000 with integer division before storing it as the
     * action time, so 125400 becomes 125.
     */
    public long timeMillis;
    /**
     * True while a step waits for a recognizer, a signing page or a PDF. Those cases set it when
     * they start; case 7, the default case and the signature callbacks clear it.
     */
    private boolean recognizing = false;
    /**
     * PDF progress flags. Case 8 clears all three before each download so values from an earlier
     * PDF do not carry into the new one.
     */
    private boolean bPDFLastPage;
    private boolean bPDFDownloadSucess;
    private boolean bPDFScrollToEnd;

    /**
     * 根据ai识别类型处理不同的操作
     */
    private void dealAIRecognize() {
        // Dispatches on the integer action type. Cases 9, 22, 23 and 24 leave recognizing as it
        // was, and any type not listed falls to default.
        switch (childTipsBean.getAiActionType()) {
            case 6: // QR code scan
                // The recognizer is started before the hint bar is shown. The hint text is the
                // fixed prefix followed by the step parameter, so a parameter of "policy" shows
                // the prefix plus "policy".
                mAIUtils.startQRScan();
                linearHint.setVisibility(View.VISIBLE);
                textHintAIType.setText("二维码识别");
                textHintAIHint.setTextColor(Color.RED);
                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParam()));
                recognizing = true;
                break;
            case 2: // ID card OCR
                mAIUtils.startIDcardOCRRecognize();
                linearHint.setVisibility(View.VISIBLE);
                textHintAIType.setText("身份证识别");
                textHintAIHint.setTextColor(Color.RED);
                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParam()));
                recognizing = true;
                break;
            case 3: // text OCR
                mAIUtils.startOCRRecognize();
                linearHint.setVisibility(View.VISIBLE);
                textHintAIType.setText("文字识别");
                textHintAIHint.setTextColor(Color.RED);
                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParam()));
                recognizing = true;
                break;
            case 5: // face detection
                // A local recording passes false to startFaceRecognize and any other mode passes
                // true. The hint setup after it matches the other recognizer cases.
                if (localRecord) {
                    mAIUtils.startFaceRecognize(false);
                } else {
                    mAIUtils.startFaceRecognize(true);
                }
                linearHint.setVisibility(View.VISIBLE);
                textHintAIType.setText("人脸检测");
                textHintAIHint.setTextColor(Color.RED);
                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParam()));
                recognizing = true;

                break;
            case 7: // completes immediately, recording the current time in seconds
                // No recognizer runs here. The action time and a result of 1 are written at once,
                // so this step is already finished when the method returns.
                childTipsBean.setAiActionTime(timeMillis / 1000);
                childTipsBean.setAiActionResult(1);
                recognizing = false;
                break;
            case 9: // show saved card images
                // The four card files are looked up by fixed names in the card directory. Each
                // file that is found is loaded into its view with a drawable placeholder; each
                // missing one hides both its image and its caption.
                String idcardFrontPath = VideoUtils.getCardDir() + "idcard_up.jpg";
                boolean hasCard = false;
                // This method never sets hidden views back to VISIBLE, so a later call that finds
                // the file depends on the views still being visible.
                if (com.blankj.utilcode.util.FileUtils.isFileExists(idcardFrontPath)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, idcardFrontPath, idcardFrontView, R.drawable.ic_idcard_up);
                    hasCard = true;
                } else {
                    idcardFrontView.setVisibility(View.GONE);
                    idcardFrontDesc.setVisibility(View.GONE);
                }

                String idcardBackpath = VideoUtils.getCardDir() + "idcard_down.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(idcardBackpath)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, idcardBackpath, idcardBackView, R.drawable.ic_idcard_down);
                    hasCard = true;
                } else {
                    idcardBackView.setVisibility(View.GONE);
                    idcardBackDesc.setVisibility(View.GONE);
                }

                String workcardPath = VideoUtils.getCardDir() + "workcard.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(workcardPath)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, workcardPath, workcardView, R.drawable.ic_workcard);
                    hasCard = true;
                } else {
                    workcardView.setVisibility(View.GONE);
                    workcardDesc.setVisibility(View.GONE);
                }

                // The business card view uses the work card drawable as its placeholder.
                String businesscardPath = VideoUtils.getCardDir() + "acquisitionCardSecond.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(businesscardPath)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, businesscardPath, businesscardView, R.drawable.ic_workcard);
                    hasCard = true;
                } else {
                    businesscardView.setVisibility(View.GONE);
                    businesscardDesc.setVisibility(View.GONE);
                }

                // The panel opens only if at least one of the four files exists. If none exist,
                // the card view is hidden and the left panel is not opened.
                if (hasCard) {
                    cardView.setVisibility(View.VISIBLE);
                    changeUIOnLeftOpen();
                } else {
                    cardView.setVisibility(View.GONE);
                }
                break;

            case 24: // show agent card images
                // Same file checks as case 9. The variables have new names because all switch
                // cases share one scope.
                String idcardFrontPath2 = VideoUtils.getCardDir() + "idcard_up.jpg";
                boolean hasCard2 = false;
                if (com.blankj.utilcode.util.FileUtils.isFileExists(idcardFrontPath2)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, idcardFrontPath2, idcardFrontView, R.drawable.ic_idcard_up);
                    hasCard2 = true;
                } else {
                    idcardFrontView.setVisibility(View.GONE);
                    idcardFrontDesc.setVisibility(View.GONE);
                }

                String idcardBackpath2 = VideoUtils.getCardDir() + "idcard_down.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(idcardBackpath2)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, idcardBackpath2, idcardBackView, R.drawable.ic_idcard_down);
                    hasCard2 = true;
                } else {
                    idcardBackView.setVisibility(View.GONE);
                    idcardBackDesc.setVisibility(View.GONE);
                }

                String workcardPath2 = VideoUtils.getCardDir() + "workcard.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(workcardPath2)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, workcardPath2, workcardView, R.drawable.ic_workcard);
                    hasCard2 = true;
                } else {
                    workcardView.setVisibility(View.GONE);
                    workcardDesc.setVisibility(View.GONE);
                }

                String businesscardPath2 = VideoUtils.getCardDir() + "acquisitionCardSecond.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(businesscardPath2)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, businesscardPath2, businesscardView, R.drawable.ic_workcard);
                    hasCard2 = true;
                } else {
                    businesscardView.setVisibility(View.GONE);
                    businesscardDesc.setVisibility(View.GONE);
                }

                if (hasCard2) {
                    // Scrolls the card list back to the top before showing it, so a reopened panel
                    // starts at the first card.
                    cardView.scrollTo(0, 0);
                    cardView.setVisibility(View.VISIBLE);

                    // On a local recording, the agent's name and ID number are read from the user
                    // bean, and the front ID card path checked above is encoded to Base64.
                    if (localRecord) {
                        agentName = VCSKitManager.getInstance().getUserBean().getUserName();
                        agentIdCard = VCSKitManager.getInstance().getUserBean().getAgentIdCard();
                        agentBase64 = imageToBase64(idcardFrontPath2);
                        aiFaceCanSkip = false;
                        agentStartAutoBtn.setVisibility(View.VISIBLE);
                        // The auto button is always shown on this path; the live button appears
                        // only when the agent ID number is non-empty.
                        if (!TextUtils.isEmpty(VCSKitManager.getInstance().getUserBean().getAgentIdCard())) {
                            agentStartLiveBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    changeUIOnLeftOpen();
                } else {
                    cardView.setVisibility(View.GONE);
                }

                break;
            case 12: // insured signature
                // Set before the parameter is checked. If the parameter is null or no branch below
                // opens a page, nothing in this method clears the flag.
                recognizing = true;

                //只显示签字界面
                textHintAIType.setText("被保人签字");
                // The parameter is JSON whose "pdfUrl" field gives the signing page. A missing
                // field leaves objPdfUrl12 null, and every branch below then skips its work.
                String pdfConfigParam12 = childTipsBean.getAiActionParam();
                if (pdfConfigParam12 != null) {
                    JSONObject jsonObject12 = JSONObject.parseObject(pdfConfigParam12);
                    Object objPdfUrl12 = jsonObject12.get("pdfUrl");
                    // Record type "0" opens the page here unless the scene is "0". Type "1" opens
                    // it only when the scene is "1". Any other type sends the URL to the insured's
                    // side of the remote call.
                    String type = VCSKitManager.getInstance().getRecordType();
                    if ("0".equals(type)) {
                        if (objPdfUrl12 != null && !"0".equals(VCSKitManager.getInstance().getRecordScene())) {
                            // Reuses a live view if one exists. The view takes webLayout's own
                            // layout params, which must be FrameLayout.LayoutParams for the cast
                            // to succeed. webLayout is emptied before the view is added, so only
                            // one page shows.
                            if (webView == null) {
                                webView = new BridgeWebView(VideoCaptureActivity.this);
                            }
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
                            webView.setLayoutParams(param);
                            webLayout.removeAllViews();
                            webLayout.addView(webView);
                            BridgeWebViewUtils.initSignWebView(webView, objPdfUrl12.toString());
                            changeUIOnLeftOpen();

                            // Registered after the page is loaded. When the page calls
                            // signatureCompletedCallback, the step gets result 1, the view is
                            // destroyed and dropped, and the panel closes; the data argument and
                            // the response function are not used.
                            webView.registerHandler("signatureCompletedCallback", new BridgeHandler() {
                                @Override
                                public void handler(String data, CallBackFunction function) {
                                    recognizing = false;
                                    childTipsBean.setAiActionResult(1);
                                    webView.destroy();
                                    webView = null;
                                    webLayout.removeAllViews();
                                    changeUIOnLeftClose();

                                    Toast.makeText(VideoCaptureActivity.this, "被保人签字完成", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if ("1".equals(type)) {
                        // Same setup as the type "0" branch, but it runs only for scene "1".
                        if (objPdfUrl12 != null && "1".equals(VCSKitManager.getInstance().getRecordScene())) {
                            if (webView == null) {
                                webView = new BridgeWebView(VideoCaptureActivity.this);
                            }
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
                            webView.setLayoutParams(param);
                            webLayout.removeAllViews();
                            webLayout.addView(webView);
                            BridgeWebViewUtils.initSignWebView(webView, objPdfUrl12.toString());
                            changeUIOnLeftOpen();

                            webView.registerHandler("signatureCompletedCallback", new BridgeHandler() {
                                @Override
                                public void handler(String data, CallBackFunction function) {
                                    recognizing = false;
                                    childTipsBean.setAiActionResult(1);
                                    webView.destroy();
                                    webView = null;
                                    webLayout.removeAllViews();
                                    changeUIOnLeftClose();

                                    Toast.makeText(VideoCaptureActivity.this, "被保人签字完成", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // Remote mode: the URL goes to the insured party over the call. No local
                        // callback is registered, so this method leaves the step marked in
                        // progress.
                        if (objPdfUrl12 != null && tencentCallRecord != null) {
                            tencentCallRecord.sendOpenWebMessage(TrtcRemoteType.INSURED.getName(), objPdfUrl12.toString());
                        }
                    }
                }
                break;
            case 11: // policyholder signature
                recognizing = true;
                //只显示签字界面
                textHintAIType.setText("投保人签字");
                String pdfConfigParam11 = childTipsBean.getAiActionParam();
                if (pdfConfigParam11 != null) {
                    JSONObject jsonObject11 = JSONObject.parseObject(pdfConfigParam11);
                    Object objPdfUrl11 = jsonObject11.get("pdfUrl");
                    String type = VCSKitManager.getInstance().getRecordType();
                    // Mirrors case 12 with the scenes swapped: type "0" opens the page here unless
                    // the scene is "1", and type "1" opens it only for scene "0".
                    if ("0".equals(type)) {
                        if (objPdfUrl11 != null && !"1".equals(VCSKitManager.getInstance().getRecordScene())) {

                            // When the step's subtitle is exactly 出示投保单, startClearSignInfo is
                            // called for the policy before the page opens. Both listener methods
                            // are empty, so its outcome does not change this step.
                            if (childTipsBean.getSubtitle().equals("出示投保单")) {
                                // The policy number is the text after the first '=' up to the next
                                // '&'; for example, "...?no=P123&x=1" gives "P123". It is computed
                                // before the try, so only exceptions from startClearSignInfo reach
                                // the catch.
                                String policyNum = jsonObject11.get("pdfUrl").toString().split("=")[1].split("&")[0];
                                String orgId = VCSKitManager.getInstance().getUserBean().getOrgId();
                                try {
                                    startClearSignInfo(policyNum, "2", orgId, "1", new HttpListener<JSONObject>() {
                                        @Override
                                        public void onSucceed(int what, Response<JSONObject> response) {

                                        }

                                        @Override
                                        public void onFailed(int what, Response<JSONObject> response) {

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // From here the local page setup is the same as in case 12, with a
                            // policyholder toast on completion.
                            if (webView == null) {
                                webView = new BridgeWebView(VideoCaptureActivity.this);
                            }
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
                            webView.setLayoutParams(param);
                            webLayout.removeAllViews();
                            webLayout.addView(webView);
                            BridgeWebViewUtils.initSignWebView(webView, objPdfUrl11.toString());
                            changeUIOnLeftOpen();

                            webView.registerHandler("signatureCompletedCallback", new BridgeHandler() {
                                @Override
                                public void handler(String data, CallBackFunction function) {
                                    recognizing = false;
                                    childTipsBean.setAiActionResult(1);
                                    webView.destroy();
                                    webView = null;
                                    webLayout.removeAllViews();
                                    changeUIOnLeftClose();
                                    Toast.makeText(VideoCaptureActivity.this, "投保人签字完成", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if ("1".equals(type)) {
                        // Same clear request and page setup as the type "0" branch, but only for
                        // scene "0".
                        if (objPdfUrl11 != null && "0".equals(VCSKitManager.getInstance().getRecordScene())) {

                            if (childTipsBean.getSubtitle().equals("出示投保单")) {
                                String policyNum = jsonObject11.get("pdfUrl").toString().split("=")[1].split("&")[0];
                                String orgId = VCSKitManager.getInstance().getUserBean().getOrgId();
                                try {
                                    startClearSignInfo(policyNum, "2", orgId, "1", new HttpListener<JSONObject>() {
                                        @Override
                                        public void onSucceed(int what, Response<JSONObject> response) {

                                        }

                                        @Override
                                        public void onFailed(int what, Response<JSONObject> response) {

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (webView == null) {
                                webView = new BridgeWebView(VideoCaptureActivity.this);
                            }
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
                            webView.setLayoutParams(param);
                            webLayout.removeAllViews();
                            webLayout.addView(webView);
                            BridgeWebViewUtils.initSignWebView(webView, objPdfUrl11.toString());
                            changeUIOnLeftOpen();

                            webView.registerHandler("signatureCompletedCallback", new BridgeHandler() {
                                @Override
                                public void handler(String data, CallBackFunction function) {
                                    recognizing = false;
                                    childTipsBean.setAiActionResult(1);
                                    webView.destroy();
                                    webView = null;
                                    webLayout.removeAllViews();
                                    changeUIOnLeftClose();
                                    Toast.makeText(VideoCaptureActivity.this, "投保人签字完成", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    } else {

                        // Remote mode for the policyholder: after the optional clear request, the
                        // URL goes to the policyholder's side of the call. No local callback is
                        // registered.
                        if (objPdfUrl11 != null && tencentCallRecord != null) {

                            if (childTipsBean.getSubtitle().equals("出示投保单")) {

                                String policyNum = jsonObject11.get("pdfUrl").toString().split("=")[1].split("&")[0];
                                String orgId = VCSKitManager.getInstance().getUserBean().getOrgId();
                                try {
                                    startClearSignInfo(policyNum, "2", orgId, "1", new HttpListener<JSONObject>() {
                                        @Override
                                        public void onSucceed(int what, Response<JSONObject> response) {

                                        }

                                        @Override
                                        public void onFailed(int what, Response<JSONObject> response) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            tencentCallRecord.sendOpenWebMessage(TrtcRemoteType.POLICYHOLDER.getName(), objPdfUrl11.toString());
                        }
                    }
                }
                break;
            case 8: // PDF display
                // All three PDF flags are reset before the download starts. If the parameter
                // itself is null, no download happens and the step stays in progress.
                recognizing = true;
                bPDFLastPage = false;
                bPDFDownloadSucess = false;
                bPDFScrollToEnd = false;
                textHintAIType.setText("PDF展示");
                textHintAIHint.setText(getStartAndEndRedColorString("正在展示 PDF"));
                String pdfConfigParam = childTipsBean.getAiActionParam();
                if (pdfConfigParam != null) {
                    JSONObject jsonObject = JSONObject.parseObject(pdfConfigParam);

                    Object objNeedSign = jsonObject.get("needSign");
                    // needSign is true only when the field's text is exactly "1", so the number 1
                    // and the string "1" both qualify, while true or "yes" do not. The same value
                    // controls the retry download button and is passed to downloadPDF, which gets
                    // a null URL when pdfUrl is absent.
                    boolean needSign = objNeedSign != null && "1".equals(objNeedSign.toString());
                    if (needSign) {
                        btnRetryDownloadPdf.setVisibility(View.VISIBLE);
                    } else {
                        btnRetryDownloadPdf.setVisibility(View.GONE);
                    }

                    Object objPdfUrl = jsonObject.get("pdfUrl");
                    String pdfUrl = objPdfUrl != null ? objPdfUrl.toString() : null;
                    downloadPDF(pdfUrl, needSign);
                }
                break;

            case 22: // show policyholder ID card images
                // Both the name and ID number and both Base64 images must be non-empty. Any gap
                // shows the same toast asking for the card to be shown by hand and leaves the
                // panel closed.
                if (!TextUtils.isEmpty(newPolicyName) && !TextUtils.isEmpty(newPolicyIdCard)) {
                    if (!TextUtils.isEmpty(policyFrontStr) && !TextUtils.isEmpty(policyReverseStr)) {
                        // The panel is opened and scrolled to the top before decoding, so it stays
                        // open even if decoding fails.
                        changeUIOnLeftOpen();
                        newCardView.scrollTo(0, 0);
                        newCardView.setVisibility(View.VISIBLE);
                        try {
                            // Base64.decode throws IllegalArgumentException on malformed text, and
                            // the catch absorbs it; if the bytes are not an image, decodeByteArray
                            // returns null and the view shows nothing. A failure on the front
                            // image also skips the back image.
                            byte[] decodedString = Base64.decode(policyFrontStr, Base64.DEFAULT);
                            frontBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            newIdcardFrontImage.setImageBitmap(frontBitmap);

                            byte[] decodedString2 = Base64.decode(policyReverseStr, Base64.DEFAULT);
                            reverseBitmap = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                            newIdcardBackImage.setImageBitmap(reverseBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(VideoCaptureActivity.this,
                                "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VideoCaptureActivity.this,
                            "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                }
                break;
            case 23: // show insured ID card images
                // Same flow as case 22, using the insured's name, ID number and images.
                if (!TextUtils.isEmpty(newInsuredName) && !TextUtils.isEmpty(newInsuredIdCard)) {
                    if (!TextUtils.isEmpty(insuredFrontStr) && !TextUtils.isEmpty(insuredReverseStr)) {
                        changeUIOnLeftOpen();
                        newCardView.scrollTo(0, 0);
                        newCardView.setVisibility(View.VISIBLE);
                        try {
                            byte[] decodedString = Base64.decode(insuredFrontStr, Base64.DEFAULT);
                            frontBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            newIdcardFrontImage.setImageBitmap(frontBitmap);

                            byte[] decodedString2 = Base64.decode(insuredReverseStr, Base64.DEFAULT);
                            reverseBitmap = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                            newIdcardBackImage.setImageBitmap(reverseBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(VideoCaptureActivity.this,
                                "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VideoCaptureActivity.this,
                            "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                }
                break;
            case 25: // policyholder ID card images, falling back to ID card OCR when recording locally
                // Unlike case 22, all four checks are in one condition, so any empty value leads
                // to the fallback below.
                if (!TextUtils.isEmpty(newPolicyName) && !TextUtils.isEmpty(newPolicyIdCard)
                        && !TextUtils.isEmpty(policyFrontStr) && !TextUtils.isEmpty(policyReverseStr)) {
                    changeUIOnLeftOpen();
                    newCardView.scrollTo(0, 0);
                    newCardView.setVisibility(View.VISIBLE);
                    // A local recording also shows the manual start button and makes the face step
                    // mandatory.
                    if (localRecord) {
                        aiFaceCanSkip = false;
                        startLiveBtn.setVisibility(View.VISIBLE);
                    }
                    try {
                        byte[] decodedString = Base64.decode(policyFrontStr, Base64.DEFAULT);
                        frontBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        newIdcardFrontImage.setImageBitmap(frontBitmap);

                        byte[] decodedString2 = Base64.decode(policyReverseStr, Base64.DEFAULT);
                        reverseBitmap = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                        newIdcardBackImage.setImageBitmap(reverseBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(VideoCaptureActivity.this,
                            "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                    // Local fallback: the hint turns green and shows the face compare manager's ID
                    // card step text, the manager is set to recognizing at step 1, and ID card OCR
                    // starts. Remote recordings get only the toast.
                    if (localRecord) {
                        aiFaceCanSkip = false;
                        textHintAIHint.setTextColor(Color.GREEN);
                        textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                        mAIUtils.getFaceCompareManager().setRecognizing(true);
                        mAIUtils.getFaceCompareManager().setCurrentStep(1);
                        mAIUtils.startIDcardOCRRecognize();
                        recognizing = true;
                    }
                }
                break;
            case 26: // insured ID card images, falling back to ID card OCR when recording locally
                // Same flow as case 25, using the insured's fields.
                if (!TextUtils.isEmpty(newInsuredName) && !TextUtils.isEmpty(newInsuredIdCard)
                        && !TextUtils.isEmpty(insuredFrontStr) && !TextUtils.isEmpty(insuredReverseStr)) {
                    changeUIOnLeftOpen();
                    newCardView.scrollTo(0, 0);
                    newCardView.setVisibility(View.VISIBLE);
                    if (localRecord) {
                        aiFaceCanSkip = false;
                        startLiveBtn.setVisibility(View.VISIBLE);
                    }
                    try {
                        byte[] decodedString = Base64.decode(insuredFrontStr, Base64.DEFAULT);
                        frontBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        newIdcardFrontImage.setImageBitmap(frontBitmap);

                        byte[] decodedString2 = Base64.decode(insuredReverseStr, Base64.DEFAULT);
                        reverseBitmap = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                        newIdcardBackImage.setImageBitmap(reverseBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(VideoCaptureActivity.this,
                            "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                    if (localRecord) {
                        aiFaceCanSkip = false;
                        textHintAIHint.setTextColor(Color.GREEN);
                        textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                        mAIUtils.getFaceCompareManager().setRecognizing(true);
                        mAIUtils.getFaceCompareManager().setCurrentStep(1);
                        mAIUtils.startIDcardOCRRecognize();
                        recognizing = true;
                    }
                }
                break;
            case 1: // agent face recognition
                // Does nothing unless recording locally.
                if (localRecord) {
                    aiFaceCanSkip = false;
                    // When tip voice is enabled, this break leaves the switch after only clearing
                    // aiFaceCanSkip, so no hint is shown and no OCR starts here.
                    if (VCSKitManager.getInstance().getConfigBean().isEnableTipsVoice()) {
                        break;
                    }
                    linearHint.setVisibility(View.VISIBLE);
                    textHintAIType.setText("人脸识别");
                    textHintAIHint.setTextColor(Color.RED);
                    // Sets the compare manager to step 1 and starts ID card OCR rather than a face
                    // recognizer, so this step begins by reading the card.
                    mAIUtils.getFaceCompareManager().setRecognizing(true);
                    mAIUtils.getFaceCompareManager().setCurrentStep(1);
                    mAIUtils.startIDcardOCRRecognize();
                    recognizing = true;
                }
                break;
            default:
                // Any type not listed clears recognizing, so no unknown step is left marked in
                // progress.
                recognizing = false;
                break;
        }
    }

}
