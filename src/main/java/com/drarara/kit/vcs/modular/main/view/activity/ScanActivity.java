/*
 * Scans a QR code, either live through the camera view or from an image picked from the gallery,
 * and hands the decoded content to the rest of the app as an EventBus SCAN_QR event before
 * closing. initUI makes this activity the ScannerView's completion listener and sets up the frame,
 * scan line and tip text. onResume and onPause pass the lifecycle on to the scanner. The top-bar
 * right action opens a system image chooser. Its result returns in onActivityResult, which loads
 * the bitmap and decodes it through scanningImage. Both paths show the text in a toast and vibrate
 * before posting.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.AppManager;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.modular.base.view.BaseMvpActivity;
import com.drarara.kit.vcs.modular.main.presenter.ScanPresenter;
import com.drarara.kit.vcs.modular.main.view.ScanView;
import com.drarara.kit.vcs.widget.zxing.RGBLuminanceSource;

import java.io.IOException;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码页面
 */
public class ScanActivity extends BaseMvpActivity<ScanView, ScanPresenter> implements ScanView, OnScannerCompletionListener {
    private final static String TAG = "ScanActivity";
    //打开相册的请求码
    private static final int REQUEST_CODE_SCAN_GALLERY = 1;

    /**
     * Opens the scanner for a result with an empty bundle. The decoded text reaches other code
     * through the SCAN_QR event, because nothing here calls setResult.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        AppManager.switchStartActivityForResult(activity, ScanActivity.class, bundle, requestCode);
    }

    /**
     * Bound in initUI. onResume and onPause use it directly, so it must be bound before the first
     * onResume.
     */
    private ScannerView mScannerView;

    @Override
    public void beforeInitView() {

    }

    @Override
    public void setContentLayout() {
        // Keeps the display awake while the camera preview is up, so the screen does not dim while
        // the user aims.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_vcs_kit_drarara);
    }

    @Override
    protected void getExtraData(Intent intent) {

    }

    @Override
    protected void onResume() {
        // The scanner is resumed before the base class's onResume and paused before its onPause,
        // which limits camera use to the time this screen is in the foreground.
        mScannerView.onResume();
        super.onResume();

    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {
        backVisible(false);
        displayCustomLeft(0);
        // The right-side action sends the user to the gallery path instead of the camera.
        setCustomRight(R.string.qr_scan_photo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open_picture();
            }
        });
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        mScannerView = findViewById(R.id.mScannerView);
        // Camera decodes arrive in onScannerCompletion below.
        mScannerView.setOnScannerCompletionListener(this);

        // Uses a fixed 256×256 scan window instead of full screen, with corners drawn inside it,
        // an image-based scan line and white tip text at size 14.
        ScannerOptions.Builder builder = new ScannerOptions.Builder()
                .setFrameSize(256, 256)
                .setFrameCornerLength(22)
                .setFrameCornerWidth(2)
                .setFrameCornerColor(0xFF06C1AE)
                .setFrameCornerInside(true)
                .setLaserStyle(ScannerOptions.LaserStyle.RES_LINE, R.drawable.qr_code_scan_line_vcs_kit_drarara)
                .setFrameCornerColor(getResources().getColor(R.color.color_green))
                .setScanFullScreen(false)
                .setFrameCornerHide(false)
                .setTipText(getString(R.string.string_scan_qr_text))
                .setTipTextSize(14)
                .setTipTextColor(getResources().getColor(R.color.white));
        mScannerView.setScannerOptions(builder.build());
        //设置 Toolbar Title
        setCustomTitle(R.string.string_scan);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Gives a 200 ms buzz as feedback. This needs the VIBRATE permission, or the system throws
        // a SecurityException.
        vibrator.vibrate(200);
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onRequestSuccess(String code) {

    }

    @Override
    public void onRequestFailed(String errorMsg) {

    }

    @Override
    public ScanPresenter createPresenter() {
        return new ScanPresenter(this);
    }


    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // Posts only the plain text as the event object. The gallery path posts the whole Result,
        // so a SCAN_QR subscriber may receive either type.
        String resultString = rawResult.getText();
        Toast.makeText(this, resultString, Toast.LENGTH_SHORT).show();
        vibrate();

        EventBusBean bean = new EventBusBean();
        bean.setObject(resultString);
        bean.setEventBusType(EventBusType.SCAN_QR);
        EventBus.getDefault().post(bean);

        // Finishing right after posting means one successful scan ends this screen.
        finish();
    }

    /*
     * 选择系统图片并解析
     */
    private void open_picture() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "请选择二维码图片"), REQUEST_CODE_SCAN_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks skip decoding and go straight to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_GALLERY:
                    Bitmap scanBitmap = null;
                    Uri uri = data.getData();
                    try {
                        // On IOException the bitmap stays null. scanningImage then returns null
                        // and the "无有效二维码" toast appears.
                        scanBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //扫描二维码/条码
                    Result result = scanningImage(scanBitmap);

                    if (result == null) {
                        Toast.makeText(this, "无有效二维码", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(this, result.getText(), Toast.LENGTH_SHORT).show();
                        vibrate();

                        EventBusBean bean = new EventBusBean();
                        // Here the whole ZXing Result is the event object, not just its text.
                        bean.setObject(result);
                        bean.setEventBusType(EventBusType.SCAN_QR);
                        EventBus.getDefault().post(bean);

                        finish();
                    }
                    break;

            }
        }
        // super runs for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //解析本地图片
    public Result scanningImage(Bitmap scanBitmap) {
        // A null bitmap, for example from a failed load, returns null before any decoding is
        // attempted.
        if (scanBitmap == null) {
            return null;
        }
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // The CHARACTER_SET hint tells ZXing how to read byte-mode content, so non-ASCII text in
        // the code is not mis-decoded.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
        // Converts the bitmap to luminance. HybridBinarizer then thresholds it locally, which
        // copes better with uneven lighting in photos.
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        // Only QR codes are tried, so an image holding just a 1D barcode yields null here.
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(bitmap1, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            Log.e(TAG, "scanningImage() called with: bitmap = [" + e.toString() + "]");
            e.printStackTrace();
            // Shows the decoder's exception text (its message may be null), followed by the
            // caller's "no valid code" toast.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

}
