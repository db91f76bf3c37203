/*
 * Lets the user attach up to four card photos (ID card front, ID card back, a work card and a
 * second card type), each kept locally as a fixed-name JPEG under VideoUtils.getCardDir(). On each
 * resume the presenter is asked for the account's card state, and its getUserCardState callback
 * shows any local copies and attaches the tap handlers, where state "1" blocks changes with a
 * toast. A tap records the card type in currentImageType, resizes the shared ImagePicker
 * singleton's crop, and opens a camera / album / delete menu. The picked image comes back through
 * onActivityResult. ID card sides pass OCR checks first (a name match for the front, expiry for
 * the back), then go to the presenter for upload like the other cards. The presenter's success and
 * delete callbacks update the local copies and thumbnails.
 */
package com.drarara.collect.modular.common.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.ocr.sdk.model.IDCardResult;
import com.blankj.utilcode.util.FileUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.belsatra.repository.utils.DateUtil;
import com.belsatra.repository.utils.GlideImageLoader;
import com.belsatra.repository.widget.SelectDialog;
import com.drarara.collect.R;
import com.drarara.collect.modular.common.presenter.CardUploadPresenter;
import com.drarara.collect.modular.common.view.CardUploadView;
import com.drarara.kit.ainet.AIRecognizeNetUtils;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.utils.AppUtils;
import com.drarara.kit.vcs.utils.PublicConstant;
import com.drarara.kit.vcs.utils.VideoUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CardUploadFragment extends CompatFragment<CardUploadView , CardUploadPresenter>  implements CardUploadView {
    private static final String TAG = "CardUploadFragment";
    /**
     * Result list from the latest picker return; it is reset to null on every result, so a
     * cancelled pick leaves nothing to process.
     */
    private ArrayList<ImageItem> images = null;
    /**
     * Set by each tap handler before the menu opens, and read later by openPhotoDialog, the menu
     * listener, ocrRecongnizeJundge, the OCR callback and uploadFile, so it links a tap to its
     * eventual result.
     */
    private String currentImageType = null;  //idCardFront ->idcard_up,  idCardBack ->idcard_down,  acquisitionCard->workcard
    /**
     * These values are also the imageType sent to the presenter and handed back to
     * onUploadCardSuccess and onDeleteCardSuccess, so they must match on both sides.
     */
    public static  final String ID_CARD_FRONT  = "idCardFront";  //身份证正面
    public static final String ID_CARD_BACK = "idCardBack";  //身份证反面
    /**
     * Stored locally as workcard.jpg, unlike BUSINESS_CARD, whose constant value is itself the
     * file name stem.
     */
    public static final String ACQUISITION_CARD = "acquisitionCard";
    public static final String BUSINESS_CARD = "acquisitionCardSecond";   //业务员工卡


    /**
     * "Add" overlays, one per card, hidden once a local copy is shown and made visible again after
     * a successful delete.
     */
    private ImageView  addIdcardUpImage;
    private ImageView  addIdcardDownImage;
    private ImageView  addWorkCardImage;
    private ImageView  addBusinessImage;



    /**
     * Thumbnails showing either the local copy or the card's placeholder drawable.
     */
    private ImageView  idcardUpImage;
    private ImageView  idcardDownImage;
    private ImageView  workCardImage;
    private ImageView  businessImage;


    /**
     * Tap targets; their listeners are attached only in getUserCardState, so taps before the
     * presenter's first reply do nothing.
     */
    private FrameLayout idcardUpFrame;
    private FrameLayout idcardDownFrame;
    private FrameLayout workCardFrame;
    private FrameLayout businessCardFrame;



    @Override
    public int getContentView() {
        return R.layout.fragment_cardupload;
    }

    @Override
    public void initContentView(View mRootView) {
        addIdcardUpImage = (ImageView) mRootView.findViewById(R.id.idcard_up_add);
        addIdcardDownImage = (ImageView) mRootView.findViewById(R.id.idcard_down_add);
        addWorkCardImage = (ImageView) mRootView.findViewById(R.id.workcard_add);
        addBusinessImage = (ImageView) mRootView.findViewById(R.id.businesscard_add);
        idcardUpImage = (ImageView) mRootView.findViewById(R.id.image_idcard_up);
        idcardDownImage = (ImageView) mRootView.findViewById(R.id.image_idcard_down);
        workCardImage = (ImageView) mRootView.findViewById(R.id.image_workcard);
        businessImage = (ImageView) mRootView.findViewById(R.id.image_businesscard);
        idcardUpFrame = (FrameLayout) mRootView.findViewById(R.id.frame_idcard_up);
        idcardDownFrame = (FrameLayout) mRootView.findViewById(R.id.frame_idcard_down);
        workCardFrame = (FrameLayout) mRootView.findViewById(R.id.frame_workcard);
        businessCardFrame = (FrameLayout) mRootView.findViewById(R.id.frame_businesscard);
        // Starts the shared picker at the ID card size; each tap later overrides crop and size
        // through changeImagePicker.
        initImagePicker();
    }

    /**
     * For each card whose local file exists, loads it into the thumbnail and hides its add
     * overlay. Cards without a file are left untouched rather than reset to a placeholder.
     */
    private void initImageData(){
        String upCardPath = VideoUtils.getCardDir()+"idcard_up.jpg";
        if(FileUtils.isFileExists(upCardPath)){
            AppUtils.displayImage(getActivity(),upCardPath,idcardUpImage,R.drawable.ic_idcard_up);
            addIdcardUpImage.setVisibility(View.GONE);
        }
        String downCardPath = VideoUtils.getCardDir()+"idcard_down.jpg";
        if(FileUtils.isFileExists(downCardPath)){
            AppUtils.displayImage(getActivity(),downCardPath,idcardDownImage,R.drawable.ic_idcard_down);
            addIdcardDownImage.setVisibility(View.GONE);
        }
        String workCardPath = VideoUtils.getCardDir()+"workcard.jpg";
        if(FileUtils.isFileExists(workCardPath)){
            AppUtils.displayImage(getActivity(),workCardPath,workCardImage,R.drawable.ic_workcard);
            addWorkCardImage.setVisibility(View.GONE);
        }
        // The business card's file name comes from the constant, so renaming BUSINESS_CARD also
        // renames the stored file and drops access to older copies.
        String businessCardPath = VideoUtils.getCardDir()+ BUSINESS_CARD+".jpg";
        if(FileUtils.isFileExists(businessCardPath)){
            AppUtils.displayImage(getActivity(),businessCardPath,businessImage,R.drawable.ic_workcard);
            addBusinessImage.setVisibility(View.GONE);
        }



    }




    @Override
    public void onRequestSuccess(String resultJson) {

    }

    @Override
    public void onRequestFailed(String errorMsg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the picker activity, so the card state
        // and tap handlers are refreshed each time the fragment comes back into view.
        getPresenter().getCardUploadPermission(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount());

    }

    /**
     * Called by the presenter with the account's card state. The state parameter is captured by
     * the three ID and work card listeners, which show a toast instead of the menu when it is "1".
     * The business card listener has no such check; its block is applied later in the menu
     * listener through stateFlag. Each call replaces all four listeners.
     */
    @Override
    public void getUserCardState(String state) {
        initImageData();
        // Kept in a field because the menu listener is created once and cannot capture this
        // parameter.
        stateFlag = state;
        idcardUpFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(state)){
                    Toast.makeText(getActivity(),"\u8bf7\u5230\u4eba\u7ba1\u7cfb\u7edf\u4e0a\u66f4\u65b0\u8bc1\u4ef6\u4fe1\u606f",Toast.LENGTH_SHORT).show();
                }else{
                    currentImageType = ID_CARD_FRONT;
                    // ID card sides use a landscape 856x540 crop box and output size, with
                    // cropping enabled.
                    changeImagePicker(856,540,false);
                    openPhotoDialog();
                }
            }
        });
        idcardDownFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(state)){
                    Toast.makeText(getActivity(),"\u8bf7\u5230\u4eba\u7ba1\u7cfb\u7edf\u4e0a\u66f4\u65b0\u8bc1\u4ef6\u4fe1\u606f",Toast.LENGTH_SHORT).show();
                }else{
                    currentImageType = ID_CARD_BACK;
                    changeImagePicker(856,540,false);
                    openPhotoDialog();
                }
            }
        });
        workCardFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(state)){
                    Toast.makeText(getActivity(),"\u8bf7\u5230\u4eba\u7ba1\u7cfb\u7edf\u4e0a\u66f4\u65b0\u8bc1\u4ef6\u4fe1\u606f",Toast.LENGTH_SHORT).show();
                }else{
                    currentImageType = ACQUISITION_CARD;
                    // The work card uses a portrait 625x1060 size with cropping turned off, so the
                    // image is taken as picked.
                    changeImagePicker(625,1060,true);
                    openPhotoDialog();
                }
            }
        });
        businessCardFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No state check here; the menu listener refuses each action for this card when
                // stateFlag is "1".
                currentImageType = BUSINESS_CARD;
                changeImagePicker(625,1060,true);
                openPhotoDialog();
            }
        });
    }

    @Override
    public CardUploadPresenter createPresenter() {
        return new CardUploadPresenter(getActivity());
    }

    /**
     * Last state from getUserCardState; it stays null until the first reply, and only the menu
     * listener reads it.
     */
    private String stateFlag;
    /**
     * Builds the menu as camera then album, and adds a third delete entry only when the current
     * card already has a local file. The listener's positions 0, 1 and 2 depend on this order.
     */
    private void openPhotoDialog() {
        List<String> list = new ArrayList<>();
        list.add("\u62cd\u7167");
        list.add("\u76f8\u518c");

        String fileName = null;
        // A currentImageType matching no case leaves fileName null, and no delete entry is added.
        switch (currentImageType){
            case ID_CARD_FRONT:
                fileName = VideoUtils.getCardDir()+"idcard_up.jpg";
                break;
            case ID_CARD_BACK:
                fileName = VideoUtils.getCardDir()+"idcard_down.jpg";
                break;
            case ACQUISITION_CARD:
                fileName = VideoUtils.getCardDir()+"workcard.jpg";
                break;
            case BUSINESS_CARD:
                fileName = VideoUtils.getCardDir()+ BUSINESS_CARD+".jpg";
                break;
        }
        if(FileUtils.isFileExists(fileName)){
            list.add("\u5220\u9664");
        }
        showDialog(listener, list);
    }

    /**
     * Skips show() while the hosting activity is finishing, but still returns the dialog to the
     * caller.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(mContext, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!mContext.isFinishing()){
            dialog.show();
        }
        return dialog;
    }

    /**
     * Maps menu positions to camera, album and delete, following openPhotoDialog's list order.
     * Position 2 exists only when the card's file was present.
     */
    private SelectDialog.SelectDialogListener listener = new SelectDialog.SelectDialogListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0: // 直接调起相机
                    // Blocks the business card here when the state is "1", since its tap handler
                    // skipped that check.
                    if("1".equals(stateFlag) && BUSINESS_CARD.equals(currentImageType)){
                        Toast.makeText(getActivity(),"\u8bf7\u5230\u4eba\u7ba1\u7cfb\u7edf\u4e0a\u66f4\u65b0\u8bc1\u4ef6\u4fe1\u606f",Toast.LENGTH_SHORT).show();
                    }else{
                        takePickers();
                    }
                    break;
                case 1:
                    //打开相册选择图片
                    if("1".equals(stateFlag) && BUSINESS_CARD.equals(currentImageType)){
                        Toast.makeText(getActivity(),"\u8bf7\u5230\u4eba\u7ba1\u7cfb\u7edf\u4e0a\u66f4\u65b0\u8bc1\u4ef6\u4fe1\u606f",Toast.LENGTH_SHORT).show();
                    }else{
                        choiceImages();
                    }
                    break;
                case 2: //删除
                    if("1".equals(stateFlag) && BUSINESS_CARD.equals(currentImageType)){
                        Toast.makeText(getActivity(),"\u8bf7\u5230\u4eba\u7ba1\u7cfb\u7edf\u4e0a\u66f4\u65b0\u8bc1\u4ef6\u4fe1\u606f",Toast.LENGTH_SHORT).show();
                    }else{
                        deleteImages(currentImageType);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only asks the presenter to delete remotely; the local file and the view are reset in
     * onDeleteCardSuccess.
     */
    private void deleteImages(String imageType) {
        getPresenter().deleteCardByType(getActivity(),VCSKitManager.getInstance().getUserBean().getAccount(),imageType);
    }

    private void takePickers(){
        // One image per pick; the result handler uses only the first item anyway.
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        intent.putExtra("TAKE", true); // 是否是直接调起相机
        // Camera and album both use REQUEST_CODE_SELECT, so onImageActivityResult treats their
        // results the same way.
        startActivityForResult(intent, PublicConstant.REQUEST_CODE_SELECT);
    }


    private void choiceImages() {
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, PublicConstant.REQUEST_CODE_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A YcSqlException from result handling is shown as a toast and logged instead of escaping
        // the framework callback.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            onImageActivityResult(requestCode, resultCode, data);
        } catch (YcSqlException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * 图片选择返回function
     * @param requestCode 图片请求码
     * @param resultCode 返回码
     * @param data 返回数据
     */
    private void onImageActivityResult(int requestCode, int resultCode, Intent data) throws YcSqlException {
        // Cleared first so that an earlier pick is never processed again when this result carries
        // no items.
        images = null;
        // A selection returns RESULT_CODE_ITEMS with the select request code. A preview return
        // needs RESULT_CODE_BACK together with REQUEST_CODE_PREVIEW. Any other combination leaves
        // images null.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == PublicConstant.REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == PublicConstant.REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);

            }
        }

        // Only a result that carries picked images (not a cancel) sends the first one to OCR or
        // upload.
        if(images!= null && images.size()>0){
            // This dialog is closed by closeDialog on each OCR rejection or failure, and at the
            // start of uploadFile.
            showDialog("\u56fe\u7247\u8bc6\u522b\u4e2d");
            ocrRecongnizeJundge(images.get(0));
        }


    }


    /**
     * Routes by currentImageType. The two ID sides go to OCR with side "front" or "back", the work
     * and business cards are uploaded without OCR, and any other value does nothing, leaving the
     * dialog open.
     */
    private void ocrRecongnizeJundge(ImageItem imageItem) {
        switch (currentImageType){
            case ID_CARD_FRONT:
                ocrRecongnize(imageItem,"front");
                break;
            case ID_CARD_BACK:
                ocrRecongnize(imageItem,"back");
                break;
            case BUSINESS_CARD:
            case ACQUISITION_CARD:
                uploadFile(imageItem);
                break;
        }
    }

    private void ocrRecongnize(ImageItem imageItem,String side) {
        // Sends the picked image's uri path and the side to the OCR request; the callbacks below
        // decide whether the image is uploaded.
        AIRecognizeNetUtils.getInstance().ocrIDcardRequest(new WeakReference<Activity>(getActivity()).get(),imageItem.uri.getPath(), side, new AIRecognizeNetUtils.IDcardRequestCallback() {
            @Override
            public void onOCRRequestSuccess(IDCardResult idCardResult,String ocrResult) {
                // Front side: the account's user name must be non-empty, the OCR result must carry
                // a name, and that name must be non-empty and exactly equal to the account name.
                // For example, an OCR name with an extra trailing space fails the equals check and
                // is rejected.
                if(ID_CARD_FRONT.equals(currentImageType)){
                    String userName = VCSKitManager.getInstance().getUserBean().getUserName();
                    if(TextUtils.isEmpty(userName)){
                        Toast.makeText(getActivity(),"\u5f53\u524d\u8d26\u53f7\uff0c\u9500\u552e\u4eba\u5458\u59d3\u540d\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5",Toast.LENGTH_SHORT).show();
                        closeDialog();
                        return;
                    }

                    if(idCardResult==null || idCardResult.getName()==null || idCardResult.getName().getWords()==null){
                        Toast.makeText(getActivity(),"\u56fe\u7247\u8bc6\u522b\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20",Toast.LENGTH_SHORT).show();
                        closeDialog();
                        return;
                    }
                    String ocrUserName = idCardResult.getName().getWords();
                    if(TextUtils.isEmpty(ocrUserName)){
                        Toast.makeText(getActivity(),"\u8bc6\u522b\u5230\u7684\u59d3\u540d\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u56fe\u7247",Toast.LENGTH_SHORT).show();
                        closeDialog();
                        return;
                    }
                    Log.d(TAG, "onOCRRequestSuccess: 用户姓名："+userName+",身份证姓名："+ocrUserName);
                    if(!ocrUserName.equals(userName)){
                        Toast.makeText(getActivity(),"\u56fe\u7247\u4e2d\u7684\u8eab\u4efd\u8bc1\u59d3\u540d\u4e0e\u5f53\u524d\u7528\u6237\u4e0d\u7b26",Toast.LENGTH_SHORT).show();
                        closeDialog();
                        return;
                    }
                    uploadFile(imageItem);
                }
                // Back side: the OCR result must carry a non-empty expiry date, which is then
                // accepted as "长期" or as a date later than today.
                if(ID_CARD_BACK.equals(currentImageType)){
                    Log.d(TAG, "onOCRRequestSuccess: idCardResult = "+idCardResult);
                    if(idCardResult==null || idCardResult.getExpiryDate() ==null || idCardResult.getExpiryDate().getWords() ==null ){
                        Toast.makeText(getActivity(),"\u56fe\u7247\u8bc6\u522b\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20",Toast.LENGTH_SHORT).show();
                        closeDialog();
                        return;
                    }
                    String ocrExpiryDate = idCardResult.getExpiryDate().getWords();
                    if(TextUtils.isEmpty(ocrExpiryDate)){
                        Toast.makeText(getActivity(),"\u65e0\u6cd5\u8bc6\u522b\u6b64\u56fe\u7247\u4e2d\u8eab\u4efd\u8bc1\u7684\u6709\u6548\u671f\u9650",Toast.LENGTH_SHORT).show();
                        closeDialog();
                        return;
                    }
                    //长期有效的身份证无需校验日期
                    if("长期".equals(ocrExpiryDate)){
                        closeDialog();
                        uploadFile(imageItem);
                        return;
                    }
                    // For example, an OCR expiry of 20301231 passes on a current date of 20240601,
                    // while an expiry of 20240601 on that day is rejected as expired.
                    if(!idcardDateCheckValid(ocrExpiryDate)){
                        Toast.makeText(getActivity(),"\u8eab\u4efd\u8bc1\u5df2\u5931\u6548",Toast.LENGTH_SHORT).show();
                        closeDialog();
                        return;
                    }
                    uploadFile(imageItem);

                }
            }



            @Override
            public void onOCRRequestFail(Exception e) {
                // The exception's string form is appended to the toast so the reason shows to the
                // user.
                Toast.makeText(getActivity(),"\u8bc1\u4ef6\u56fe\u7247\u8bc6\u522b\u5931\u8d25:"+e,Toast.LENGTH_SHORT).show();
                closeDialog();
            }
        });
    }
    /**
     * Compares dates as plain integers, so both strings must be digits only in the same
     * year-month-day order. For example, an expiry of 20301231 against a current date of 20240601
     * is valid. An expiry equal to today counts as expired. A non-numeric expiry string counts as
     * not valid. The "长期" case is handled before this is
     * called.
     */
    private boolean idcardDateCheckValid(String inputDate) {
        // The current date is parsed outside the try, so DateUtil.getYMD must yield a digit-only
        // value for this method to return normally.
        int currentDate = Integer.parseInt(DateUtil.getYMD());
        int idcardDate;
        try {
            idcardDate = Integer.parseInt(inputDate);
        } catch (NumberFormatException e) {
            return false;
        }
        Log.d(TAG, "idcardDateCheckValid: currentDate="+currentDate+",idcardDate="+idcardDate);
        return idcardDate>currentDate;
    }

    /**
     * Closes the recognition dialog, then picks a file path. A uri path containing "external" is
     * resolved through getRealPathFromUri; any other path is used as is. The presenter gets the
     * account, currentImageType and that path, and replies through onUploadCardSuccess or
     * onUploadCardFailed.
     */
    private void uploadFile(ImageItem imageItem) {
        closeDialog();
        String filePath = imageItem.uri.getPath();
        if(filePath.contains("external")){
            filePath = getRealPathFromUri(getActivity(),imageItem.uri);
        }
        getPresenter().getCMSTokenAnduploadCard(getActivity(),VCSKitManager.getInstance().getUserBean().getAccount(),currentImageType,filePath);

    }


    /***
     * 初始化 imagepicker
     */
    private void initImagePicker() {
        // ImagePicker is a singleton, so these settings stay on the shared instance and carry into
        // every later launch until changed.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        //显示照相
        imagePicker.setShowCamera(true);
        //单选
        imagePicker.setMultiMode(false);
        //裁剪
        imagePicker.setCrop(true);
        //按矩形保存裁剪结果
        imagePicker.setSaveRectangle(true);
        //设置是否按矩形要求裁剪
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        //裁剪框的宽
        imagePicker.setFocusWidth(856);
        //裁剪框的高
        imagePicker.setFocusHeight(540);
        //保存文件的宽度
        imagePicker.setOutPutX(856);
        //保存文件的高度
        imagePicker.setOutPutY(540);
    }


    /**
     * Changes only crop on/off and the focus and output sizes, leaving the other initImagePicker
     * settings in place. With unlimitOversize true, cropping is disabled but the sizes are still
     * written.
     */
    private void changeImagePicker(int width, int height,boolean unlimitOversize){
        ImagePicker imagePicker = ImagePicker.getInstance();
        if(unlimitOversize){
            imagePicker.setCrop(false);
        }else{
            //裁剪
            imagePicker.setCrop(true);
        }
        //裁剪框的宽
        imagePicker.setFocusWidth(width);
        //裁剪框的高
        imagePicker.setFocusHeight(height);
        //保存文件的宽度
        imagePicker.setOutPutX(width);
        //保存文件的高度
        imagePicker.setOutPutY(height);
    }

    /**
     * Uses the imageType passed back by the presenter, not currentImageType. It copies the
     * uploaded source file to the card's fixed name so that initImageData finds it on the next
     * state reply, then shows the image from the source path.
     */
    @Override
    public void onUploadCardSuccess(String filePath,String imageType) {
        String fileName = null;
        ImageView tempImageView = null;
        switch (imageType){
            case ID_CARD_FRONT:
                fileName = VideoUtils.getCardDir()+"idcard_up.jpg";
                tempImageView = idcardUpImage;
                addIdcardUpImage.setVisibility(View.GONE);
                break;
            case ID_CARD_BACK:
                fileName = VideoUtils.getCardDir()+"idcard_down.jpg";
                tempImageView = idcardDownImage;
                addIdcardDownImage.setVisibility(View.GONE);
                break;
            case ACQUISITION_CARD:
                fileName = VideoUtils.getCardDir()+"workcard.jpg";
                tempImageView = workCardImage;
                addWorkCardImage.setVisibility(View.GONE);
                break;
            case BUSINESS_CARD:
                fileName = VideoUtils.getCardDir()+ BUSINESS_CARD+".jpg";
                tempImageView = businessImage;
                addBusinessImage.setVisibility(View.GONE);
                break;
        }
        // The old copy is deleted first so that copy writes a new file in its place.
        File file = new File(fileName);
        if(file.exists()){
            file.delete();
        }
        FileUtils.copy(filePath,fileName);
        Log.d(TAG, "onUploadCardSuccess: filePath->"+fileName);
        AppUtils.displayImage(getActivity(),filePath,tempImageView);

    }

    @Override
    public void onUploadCardFailed(String tip) {
        Toast.makeText(getActivity(),"\u540c\u6b65\u4e0a\u4f20\u4fe1\u606f\u5931\u8d25:"+tip,Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the card's local copy, restores its placeholder drawable and shows the add overlay
     * again. The business card reuses the work card placeholder.
     */
    @Override
    public void onDeleteCardSuccess(String imageType) {
        Toast.makeText(getActivity(),"\u5220\u9664\u6210\u529f",Toast.LENGTH_SHORT).show();
        switch (imageType){
            case ID_CARD_FRONT:
                FileUtils.delete(VideoUtils.getCardDir()+"idcard_up.jpg");
                idcardUpImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_idcard_up));
                addIdcardUpImage.setVisibility(View.VISIBLE);
                break;
            case ID_CARD_BACK:
                FileUtils.delete(VideoUtils.getCardDir()+"idcard_down.jpg");
                idcardDownImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_idcard_down));
                addIdcardDownImage.setVisibility(View.VISIBLE);
                break;
            case ACQUISITION_CARD:
                FileUtils.delete(VideoUtils.getCardDir()+"workcard.jpg");
                workCardImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_workcard));
                addWorkCardImage.setVisibility(View.VISIBLE);
                break;
            case BUSINESS_CARD:
                FileUtils.delete(VideoUtils.getCardDir()+ BUSINESS_CARD+".jpg");
                businessImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_workcard));
                addBusinessImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDeleteCardFailed(String errorMsg) {
        Toast.makeText(getActivity(),"\u5220\u9664\u5931\u8d25:"+errorMsg,Toast.LENGTH_SHORT).show();
    }


    /**
     * Chooses a lookup by SDK level: a direct content resolver query below API 11, a CursorLoader
     * for API 11 through 18, and scheme-based resolution from KitKat (API 19) on.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            return getRealPathFromUri_BelowApi11(context, contentUri);
        } else if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            return getRealPathFromUri_Api11To18(context, contentUri);
        } else {
            return getRealFilePath(context, contentUri);
        }
    }

    @SuppressLint("NewApi")
    private static String getRealPathFromUri_Api11To18(Context context, Uri contentUri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(context, contentUri, projection, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if(cursor != null){
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(projection[0]);
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    /**
     * Queries the content resolver for the DATA column and reads the first row; a null cursor
     * gives null.
     */
    private static String getRealPathFromUri_BelowApi11(Context context, Uri contentUri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        String result = null;

        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if(cursor != null) {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(projection[0]);
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    /**
     * A null or file scheme returns the uri's own path. A content scheme reads the DATA column of
     * the first row and gives null when there is no row or no such column. Any other scheme gives
     * null.
     */
    private static String getRealFilePath(final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

}
