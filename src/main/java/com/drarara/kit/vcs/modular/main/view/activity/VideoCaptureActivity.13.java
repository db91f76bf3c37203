/*
 * Downloads a PDF named by sendCode, shows it in a new ReaderView inside pdfFrameSurface, and
 * moves the video previews aside so the PDF takes the left area. downloadPDF drops a second call
 * while its progress dialog is showing. On success it tears down the previous ReaderView and its
 * handler, builds a new one, then calls changeUIOnLeftOpen. The layout depends on how many entries
 * textureDescBeans holds (1, 2 or 3). changeUIOnLeftClose moves previews back from the slots
 * changeUIOnLeftOpen filled, so the two work as a pair. Warnings show in textWarnToast and clear
 * after three seconds, and two helpers send GET requests through HttpTool.
 */
package com.drarara.kit.vcs.modular.main.view.activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageAdapter;
import com.artifex.mupdf.viewer.PdfUtils;
import com.artifex.mupdf.viewer.ReaderView;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.utils.ConstUtils;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.yanzhenjie.nohttp.RequestMethod;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.PreviewLocationBean;
import com.drarara.kit.vcs.bean.TextureDescBean;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.type.PreviewLocationType;
import com.drarara.kit.vcs.utils.API;
import com.drarara.kit.vcs.utils.PDFdownloadUtil;
import com.drarara.kit.vcs.utils.VideoUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {




    /**
     * Set false on touch-down and true on touch-up by the ReaderView touch listener, and reset to
     * false each time a new PDF is shown.
     */
    private boolean pdfAutoScroll;
    /**
     * 关闭左侧后重新选中的预览
     *  0 本地预览
     *  1 投保人预览
     *  2 被保人预览
     */
    private int previewFlag = 0;


    /**
     * Rebuilt for every usable download; the previous instance is first removed from
     * pdfFrameSurface and its bitmap cleared.
     */
    private ReaderView pdfReadView;
    private FrameLayout pdfFrameSurface;
    private Button btnPdfAutoScroll;



    ProgressDialog videoDownloadProgressDialog;

    private PDFdownloadUtil pdFdownloadUtil;
    private String sendCode;
    /**
     * Emptied of mPdfRunnable and all pending messages before a new PDF is shown, so callbacks
     * queued for the previous document do not run against the new view.
     */
    private Handler pdfHandler;
    /**
     * bPDFDownloadSucess is set once a usable file arrives; bPDFLastPage and bPDFScrollToEnd are
     * recomputed by the page listener whenever the last page is reached.
     */
    private boolean bPDFDownloadSucess,bPDFLastPage,bPDFScrollToEnd;
    Handler showWarnToastHandler;
    private TextView textWarnToast;
    private int screenWidth = 0;
    /**
     * True after an empty or failed download when a signature PDF was requested, false after any
     * usable file.
     */
    private boolean pdfShowFailed = false;
    private BaseDialog dialog;
    private boolean recognizing = false;

        /**
         * Builds a GET request to the clearSignInfo URL from the four ids, with the loading
         * indicator turned off; the outcome reaches only the given callback.
         */
        private void startClearSignInfo(final String roomId, final String insuredId, final String signId, final String batchId, HttpListener<JSONObject> callback) {
            RequestBean requestBean = new RequestBean();
            requestBean.setUrl(API.getInstance().clearSignInfo(roomId, insuredId, signId, batchId));
            requestBean.setRequestMethod(RequestMethod.GET);
            requestBean.setCallBack(callback);
            requestBean.setLoading(false);
            HttpTool.request(requestBean);
        }


    /**
     * pdf下载
     *
     * @param fileUrl
     */
    private void downloadPDF(String fileUrl,boolean needPdfSign) {
        // Copied to a final local so the anonymous callback can read it; it decides which failure
        // text is shown and whether pdfShowFailed is set.
        final boolean pdfSign = needPdfSign;

        Log.d("VideoCaptureActivity","downloadPDF() called with: url = [" + fileUrl + "]");

        // A null or empty URL only shows a warning and returns, before any dialog or download
        // starts.
        if(TextUtils.isEmpty(fileUrl)){
            showWarnToastText("投屏异常，请自行将投保资料在镜头前清晰展示。链接无效。");
            return;
        }

        // The local file name is sendCode, so repeated downloads with the same sendCode write to
        // the same path under the PDF directory.
        String fileName = sendCode;
        String pdfFile = VideoUtils.getPdfDir() + fileName;

        // A showing progress dialog marks a download in progress, so this call is dropped without
        // a message.
        if(null != videoDownloadProgressDialog && videoDownloadProgressDialog.isShowing()){
            return;
        }

        initAndShowDownloadDialog();

        pdFdownloadUtil = PDFdownloadUtil.getInstance();
        pdFdownloadUtil.downLoadPdf(pdfFile, fileUrl, "", "1",
                new PDFdownloadUtil.PdfDownloadCallBack() {
                    @Override
                    public void onDownloadAndSaveSuccess(String filePath) {
                        // 关闭下载进度框
                        if(null != videoDownloadProgressDialog &&
                                videoDownloadProgressDialog.isShowing()){
                            videoDownloadProgressDialog.dismiss();
                        }

                        // A file under 1 KB counts as broken, for example 0.6 KB, and this early
                        // return leaves any previous PDF view and the preview layout unchanged.
                        if(FileUtils.getFileSize(filePath, ConstUtils.MemoryUnit.KB) < 1){
                            if(pdfSign){
                                pdfShowFailed = true;
                                showWarnToastText("投屏异常，请点击【已签好】按钮刷新；如多次刷新不成功，请自行将投保资料在镜头前清晰展示。");
                            } else {
                                showWarnToastText("投屏异常，请自行将投保资料在镜头前清晰展示。文件异常。");
                            }

                            return;
                        } else{
                            pdfShowFailed = false;
                        }

                        // Closes and releases the BaseDialog held in dialog once a usable file
                        // exists.
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        recognizing = false;

                        bPDFDownloadSucess = true;
                        // Records result 1 on childTipsBean only on this usable-file path.
                        childTipsBean.setAiActionResult(1);

                        MuPDFCore core = PdfUtils.getInstance().openFile(filePath);
                        // Teardown of the old view is wrapped so that an exception while removing
                        // it does not stop the new view from being built below.
                        try {
                            //先释放内存，关闭上个btn对应PDF
                            if(pdfReadView != null ){
                                pdfReadView.setVisibility(View.GONE);
                                pdfFrameSurface.removeView(pdfReadView);
                                pdfFrameSurface.setVisibility(View.GONE);

                                btnPdfAutoScroll.setVisibility(View.GONE);

                                //移除handler
                                if(null != pdfHandler){
                                    pdfHandler.removeCallbacks(mPdfRunnable);
                                    pdfHandler.removeCallbacksAndMessages(null);
                                    pdfHandler = null;
                                }
                                // Clears the old view's bitmap before dropping the reference.
                                pdfReadView.clearBitmap();
                                pdfReadView = null;
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        pdfReadView = new ReaderView(VideoCaptureActivity.this);
                        PageAdapter adapter = new PageAdapter(VideoCaptureActivity.this,core);

                        btnPdfAutoScroll.setVisibility(View.VISIBLE);
                        // After the teardown above the handler is null whenever an old view
                        // existed; the else branch covers a handler that exists without a view.
                        if(null == pdfHandler){
                            pdfHandler = new Handler();
                        } else {
                            pdfHandler.removeCallbacks(mPdfRunnable);
                            pdfHandler.removeCallbacksAndMessages(null);

                        }

                        //按钮文字与PDF操作状态控制
                        pdfAutoScroll = false;
                        // A new document always starts with auto scroll off and the button showing
                        // its start label.
                        btnPdfAutoScroll.setText("自动滚屏");

                        //PDF监听
                        pdfReadView.setOnTouchListener(new View.OnTouchListener(){

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                // Every branch returns false, so the ReaderView still handles the
                                // gesture itself; only ACTION_DOWN and ACTION_UP change the flag,
                                // and since getAction is not masked, multi-touch pointer actions
                                // fall to default.
                                int action = event.getAction();
                                switch (action){
                                    case MotionEvent.ACTION_DOWN:
                                        pdfAutoScroll = false;
                                        return false;
                                    case MotionEvent.ACTION_UP:
                                        pdfAutoScroll = true;
                                        return false;
                                    case MotionEvent.ACTION_MOVE:
                                        return false;
                                    case MotionEvent.ACTION_CANCEL:
                                        return false;
                                    default:
                                        return false;
                                }

                            }
                        });
                        pdfReadView.setPageListener(new ReaderView.PageListener() {
                            @Override
                            public void onPageLast(int currentPageIndex) {
                                // canScrollVertically(1) returning false means the view cannot
                                // move further down.
                                bPDFLastPage = !pdfReadView.canScrollVertically(1);

                                if(bPDFLastPage){
                                    View child = pdfReadView.getChildAt(0);
                                    boolean pageBig = false;
                                    if (child != null) {
                                        //高度
                                        int height = child.getHeight();
                                        //阅读视图的高度
                                        int pdfReadViewHeight = pdfReadView.getHeight();
                                        // A page taller than the view may still have part of it
                                        // hidden below, so the end check below is needed.
                                        pageBig = height > pdfReadViewHeight;
                                    }
                                    if(pageBig){
                                        // Allows a 10-pixel margin: with a view height of 1000, a
                                        // child bottom of 1008 gives 998 < 1000 and counts as the
                                        // end, while 1020 does not.
                                        if (child.getBottom() - 10 < pdfReadView.getHeight()) {
                                            bPDFScrollToEnd = true;
                                        } else{
                                            bPDFScrollToEnd = false;
                                        }
                                    } else{
                                        // A page that fits inside the view is shown whole, so
                                        // reaching it means the end is reached.
                                        bPDFScrollToEnd = true;
                                    }
                                }
                            }
                        });

                        // The adapter is attached before the view is added and the frame shown,
                        // and the previews are moved only after that.
                        pdfReadView.setAdapter(adapter);
                        pdfFrameSurface.setVisibility(View.VISIBLE);
                        pdfFrameSurface.addView(pdfReadView);

                        changeUIOnLeftOpen();

                    }

                    @Override
                    public void onDownloadProgress(int currentLength, long downloadedSize, long totalSize) {
                        // Only currentLength drives the dialog's progress; the byte counts are not
                        // used here.
                        videoDownloadProgressDialog.setProgress(currentLength);
                    }

                    @Override
                    public void onDownloadStart() {

                    }

                    @Override
                    public void onDownloadOrSaveFail(String filePath) {

                        // On failure the dialog closes and no PDF view or layout change happens;
                        // pdfShowFailed is set only when a signature PDF was requested.
                        if(null != videoDownloadProgressDialog && videoDownloadProgressDialog.isShowing()){
                            videoDownloadProgressDialog.dismiss();
                        }

                        if(pdfSign){
                            pdfShowFailed = true;
                            showWarnToastText("投屏异常，请点击【已签好】按钮刷新；如多次刷新不成功，请自行将投保资料在镜头前清晰展示。");
                        } else{
                            showWarnToastText("投屏异常，请自行将投保资料在镜头前清晰展示。");
                        }
                    }
                });
    }
    /**
     * Sets the toast's right margin to a third of screenWidth, for example 640 for 1920; it stays
     * 0 while screenWidth keeps its default.
     */
    private void showWarnToastText(String text){

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textWarnToast.getLayoutParams();
        params.rightMargin = screenWidth / 3;
        textWarnToast.setLayoutParams(params);

        textWarnToast.setText(text);
        textWarnToast.setVisibility(View.VISIBLE);

        if(null == showWarnToastHandler){
            // Created once on first use; its single handler empties and hides the toast whatever
            // message arrives.
            showWarnToastHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    textWarnToast.setText("");
                    textWarnToast.setVisibility(View.GONE);
                }
            };
        }

        // Each call queues another clear three seconds later.
        showWarnToastHandler.sendEmptyMessageDelayed(111,3000);
    }

    /**
     * Wraps the text in brackets and colours only the inner part red: "abc" becomes "[abc]" of
     * length 5, and the span from 1 to 4 covers exactly "abc".
     */
    private Spannable getStartAndEndRedColorString(String str){
        str = "[" + str + "]";
        Spannable spannable = new SpannableString(str);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 1, spannable.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Its size (1, 2 or 3) selects the layout case in changeUIOnLeftOpen, changeUIOnLeftClose and
     * changePreviewLeftToRight.
     */
    List<TextureDescBean> textureDescBeans;
    PreviewLocationBean leftPreviewLoction;
    PreviewLocationBean rightTopPreviewLoction;
    PreviewLocationBean rightBottomPreviewLoction;
    PreviewLocationBean rightMiddlePreviewLoction;
    PreviewLocationBean rightTopRightPreviewLoction;
    PreviewLocationBean rightTopLeftPreviewLoction;
    private TextureView remoteTextureViewPolicyholder;
    private TextView textTitleRightTop;
    private TextView textTitleRightMiddle;
    private TextureView remoteTextureViewInsured;
    private TextView textTitleRightBottom;
    private RelativeLayout tipsRelative;
    private TextureView localTextureView;
    private ChildTipsBean childTipsBean;
    private Button btnShowTip;


    /**
     * Each slot is created lazily from the display size at its first call and is never recreated,
     * so later size changes do not reach it; the four methods below follow the same pattern with
     * other PreviewLocationTypes.
     */
    private void initRightTopPreviewLocation(){
        if(null == rightTopPreviewLoction){
            rightTopPreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightTopPreviewLoction.initPreviewLocation(screenSize.x,screenSize.y, PreviewLocationType.RIGHT_TOP);
        }
    }
    private void initRightMiddlePreviewLoction(){
        if(null == rightMiddlePreviewLoction){
            rightMiddlePreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightMiddlePreviewLoction.initPreviewLocation(screenSize.x,screenSize.y, PreviewLocationType.RIGHT_MIDDLE);
        }
    }
    private void initRightBottomPreviewLoction(){
        if(null == rightBottomPreviewLoction){
            rightBottomPreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightBottomPreviewLoction.initPreviewLocation(screenSize.x,screenSize.y, PreviewLocationType.RIGHT_BOTTOM);
        }
    }
    private void initRightTopRightPreviewLoction(){
        if (null == rightTopRightPreviewLoction){
            rightTopRightPreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightTopRightPreviewLoction.initPreviewLocation(screenSize.x,screenSize.y,PreviewLocationType.RIGHT_TOP_RIGHT);
        }
    }

    private void initRightTopLeftPreviewLoction() {
        if (null == rightTopLeftPreviewLoction){
            rightTopLeftPreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightTopLeftPreviewLoction.initPreviewLocation(screenSize.x,screenSize.y,PreviewLocationType.RIGHT_TOP_LEFT);
        }
    }

    /**
     * Returns without change when the source slot is null or holds no TextureDescBean. Otherwise
     * it passes the source's TextureDescBean to the target, places the tips view, and finally
     * empties the source so the preview is not held by two slots.
     */
    private void changePreviewLeftToRight(PreviewLocationBean toBean, PreviewLocationBean fromBean, TextView textView){
        if(null == fromBean){
            return;
        }
        TextureDescBean fromTextureDescBean = fromBean.getTextureDescBean();
        if(null == fromTextureDescBean){
            return;
        }
        toBean.changeLocation(fromTextureDescBean, textView);
        // When moving back to the left, the tips go to the slot that still shows a preview:
        // rightMiddle with 3, rightTop with 2, or the left slot itself with 1.
        if(toBean == leftPreviewLoction){
            int textureViewSize = textureDescBeans.size();
            switch (textureViewSize){
                case 3:
                    rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
                    break;
                case 2:
                    rightTopPreviewLoction.changeTipsLocation(tipsRelative);
                    break;
                case 1:
                    toBean.changeTipsLocation(tipsRelative);
                    break;
                default:
                    break;
            }
        }else{
            toBean.changeTipsLocation(tipsRelative);
        }
        fromBean.setTextureDescBean(null);
    }

    /**
     * Needs rightMiddle, rightTop and left to hold a TextureDescBean, or getPreviewType throws.
     * rightMiddle is handled first: an insured or policyholder preview there moves out, which
     * frees it for the local preview coming from rightTop or left, while a local preview stays.
     */
    private void changeThreePreview(){
        switch (rightMiddlePreviewLoction.getTextureDescBean().getPreviewType()){
            case PREVIEW_LOCAL:
                break;
            case PREVIEW_INSURED:
                rightTopRightPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(),textTitleRightMiddle);
                rightMiddlePreviewLoction.setTextureDescBean(null);
                break;
            case PREVIEW_POLICYHOLDER:
                rightTopLeftPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(),textTitleRightMiddle);
                rightMiddlePreviewLoction.setTextureDescBean(null);
                break;
            default:
                break;
        }
        // Local goes to rightMiddle, insured to rightTopRight and policyholder to rightTopLeft;
        // rightTop is emptied after the switch in every case.
        switch (rightTopPreviewLoction.getTextureDescBean().getPreviewType()){
            case PREVIEW_LOCAL:
                rightMiddlePreviewLoction.changeLocation(rightTopPreviewLoction.getTextureDescBean(),textTitleRightTop);
                break;
            case PREVIEW_INSURED:
                rightTopRightPreviewLoction.changeLocation(rightTopPreviewLoction.getTextureDescBean(),textTitleRightTop);
                break;
            case PREVIEW_POLICYHOLDER:
                rightTopLeftPreviewLoction.changeLocation(rightTopPreviewLoction.getTextureDescBean(),textTitleRightTop);
                break;
            default:
                break;
        }
        rightTopPreviewLoction.setTextureDescBean(null);
        // The left preview follows the same mapping, so after this call left and rightTop are
        // empty and the tips sit on rightMiddle.
        switch (leftPreviewLoction.getTextureDescBean().getPreviewType()){
            case PREVIEW_LOCAL:
                rightMiddlePreviewLoction.changeLocation(leftPreviewLoction.getTextureDescBean(),textTitleRightBottom);
                break;
            case PREVIEW_INSURED:
                rightTopRightPreviewLoction.changeLocation(leftPreviewLoction.getTextureDescBean(),textTitleRightBottom);
                break;
            case PREVIEW_POLICYHOLDER:
                rightTopLeftPreviewLoction.changeLocation(leftPreviewLoction.getTextureDescBean(),textTitleRightBottom);
                break;
            default:
                break;
        }
        leftPreviewLoction.setTextureDescBean(null);
        rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
    }
    /**
     * Reverses changeThreePreview: rightTopLeft goes to rightTop, rightMiddle to left, and
     * rightTopRight to rightMiddle, in that order so rightMiddle is emptied before it receives a
     * preview. Any exception is printed and swallowed.
     */
    private void resetThreePreView(){
        try {
            rightTopPreviewLoction.changeLocation(rightTopLeftPreviewLoction.getTextureDescBean(), rightTopLeftPreviewLoction.getTextView());
            rightTopLeftPreviewLoction.setTextureDescBean(null);
            leftPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(), rightMiddlePreviewLoction.getTextView());
            rightMiddlePreviewLoction.setTextureDescBean(null);
            rightMiddlePreviewLoction.changeLocation(rightTopRightPreviewLoction.getTextureDescBean(), rightTopRightPreviewLoction.getTextView());
            rightTopRightPreviewLoction.setTextureDescBean(null);
            rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
            // This local copy shadows the field; 0, 1 and 2 click the local, policyholder and
            // insured views, and any other value clicks nothing.
            int previewFlag = VideoCaptureActivity.this.previewFlag;
            switch (previewFlag) {
                case 0:
                    localTextureView.performClick();
                    break;
                case 1:
                    remoteTextureViewPolicyholder.performClick();
                    break;
                case 2:
                    remoteTextureViewInsured.performClick();
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Swaps the preview in fromBean with the left one; the source's TextureDescBean is kept first
     * because changeLocation replaces it, and the left slot gets a null TextView.
     */
    private void switchPreviewRightToLeft(PreviewLocationBean fromBean){
        TextureDescBean textureDescBean = fromBean.getTextureDescBean();
        TextView textView = fromBean.getTextView();
        fromBean.changeLocation(leftPreviewLoction.getTextureDescBean(),textView);

        leftPreviewLoction.changeLocation(textureDescBean,null);

    }
    /**
     * With 3 previews the two top-right slots are created and all previews move right; with 2 or 1
     * the left preview moves to rightMiddle or rightTop; any other size changes nothing.
     */
    private void changeUIOnLeftOpen(){
        int textureViewSize = textureDescBeans.size();
        switch (textureViewSize){
            case 3:
                initRightTopRightPreviewLoction();
                initRightTopLeftPreviewLoction();
                changeThreePreview();
                break;
            case 2:
                initRightMiddlePreviewLoction();
                changePreviewLeftToRight(rightMiddlePreviewLoction,leftPreviewLoction,textTitleRightMiddle);
                break;
            case 1:
                initRightTopPreviewLocation();
                changePreviewLeftToRight(rightTopPreviewLoction,leftPreviewLoction,textTitleRightTop);
                break;
            default:
                break;
        }
    }

    /**
     * Cases 1 and 2 depend on the slot filled by changeUIOnLeftOpen; if it was never created,
     * changePreviewLeftToRight returns without change. With 3 previews, btnShowTip is also hidden.
     */
    private void changeUIOnLeftClose(){
        int textureViewSize = textureDescBeans.size();
        switch (textureViewSize){
            case 3:
                resetThreePreView();
                btnShowTip.setVisibility(View.GONE);
                break;
            case 2:
                changePreviewLeftToRight(leftPreviewLoction,rightMiddlePreviewLoction,textTitleRightMiddle);
                break;
            case 1:
                changePreviewLeftToRight(leftPreviewLoction,rightTopPreviewLoction,textTitleRightTop);
                break;
            default:
                break;
        }
    }
    /**
     * Sets the URL on the shared APIType.ADDRESS constant at each call, then sends a GET with the
     * room_id intent extra as roomId and the constant's dialog message, with loading turned off.
     */
    public void getAddress(HttpListener<JSONObject> callback) {
        APIType apiType = APIType.ADDRESS;
        apiType.setUrl(API.getInstance().getAddressByRoomId());
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", getIntent().getStringExtra("room_id"));
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setParams(params);
        requestBean.setCallBack(callback);
        requestBean.setLoading(false);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }
}
