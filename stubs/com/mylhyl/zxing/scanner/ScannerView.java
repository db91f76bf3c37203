/*
 * Stand-in for the zxing scanner view (com.mylhyl.zxing.scanner), which Maven Central does not
 * serve. The camera is a device: between onResume and onPause the view shows the back camera's
 * preview (android.hardware.Camera) and decodes every preview frame it gets with zxing core
 * (MultiFormatReader over the whole NV21 frame) until one holds a code; that first result goes to
 * the OnScannerCompletionListener. Over the preview it draws the viewfinder of its ScannerOptions.
 * Without a camera (none, in use, or no permission) it shows the viewfinder and decodes nothing.
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ScannerView";

    private final SurfaceView surfaceView;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScannerOptions options = new ScannerOptions.Builder().build();
    private Drawable laserLine;
    private OnScannerCompletionListener listener;
    private Camera camera;
    private boolean surfaceReady;
    private boolean decoded;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        setWillNotDraw(false);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
        laserLine = options.getLaserLineResId() == 0 ? null : getContext().getDrawable(options.getLaserLineResId());
        invalidate();
    }

    /**
     * Opens the camera and starts decoding its frames.
     */
    public void onResume() {
        decoded = false;
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "no camera", e);
            return;
        }
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    /**
     * Stops decoding and releases the camera.
     */
    public void onPause() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "no camera preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    /**
     * Size changes are ignored here: the preview is neither restarted nor fitted to the new
     * surface size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole preview frame is decoded, not just the viewfinder rectangle drawn over it, so
        // a code outside the corners still decodes; zxing's own Android capture code crops each
        // frame to its framing rectangle instead.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        // Decoding happens inside the preview callback itself. Once a code is found, every later
        // frame is skipped until onResume clears this flag again.
        decoded = true;
        if (listener != null) {
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            listener.onScannerCompletion(result, ResultParser.parseResult(result), barcode);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int frameWidth = options.isScanFullScreen() ? getWidth() : Math.round(options.getFrameWidth() * density);
        int frameHeight = options.isScanFullScreen() ? getHeight() : Math.round(options.getFrameHeight() * density);
        int left = (getWidth() - frameWidth) / 2;
        int top = (getHeight() - frameHeight) / 2;
        Rect frame = new Rect(left, top, left + frameWidth, top + frameHeight);
        if (!options.isScanFullScreen() && !options.isFrameCornerHide()) {
            drawCorners(canvas, frame, density);
        }
        // The laser line is drawn once, standing still across the middle of the frame; nothing in
        // this stub moves it or redraws it over time.
        if (laserLine != null) {
            int lineHeight = Math.max(1, laserLine.getIntrinsicHeight());
            laserLine.setBounds(frame.left, frame.centerY() - lineHeight / 2, frame.right,
                    frame.centerY() - lineHeight / 2 + lineHeight);
            laserLine.draw(canvas);
        }
        if (options.getTipText() != null) {
            float textSize = options.getTipTextSize() * getResources().getDisplayMetrics().scaledDensity;
            paint.setColor(options.getTipTextColor());
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = options.isScanFullScreen() ? getHeight() - textSize * 2 : frame.bottom + textSize * 2;
            canvas.drawText(options.getTipText(), frame.centerX(), baseline, paint);
        }
    }

    /**
     * Draws an L at each corner of the frame, inside its edge or just outside it.
     */
    private void drawCorners(Canvas canvas, Rect frame, float density) {
        int length = Math.round(options.getFrameCornerLength() * density);
        int width = Math.max(1, Math.round(options.getFrameCornerWidth() * density));
        Rect box = new Rect(frame);
        if (!options.isFrameCornerInside()) {
            box.inset(-width, -width);
        }
        paint.setColor(options.getFrameCornerColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(box.left, box.top, box.left + length, box.top + width, paint);
        canvas.drawRect(box.left, box.top, box.left + width, box.top + length, paint);
        canvas.drawRect(box.right - length, box.top, box.right, box.top + width, paint);
        canvas.drawRect(box.right - width, box.top, box.right, box.top + length, paint);
        canvas.drawRect(box.left, box.bottom - width, box.left + length, box.bottom, paint);
        canvas.drawRect(box.left, box.bottom - length, box.left + width, box.bottom, paint);
        canvas.drawRect(box.right - length, box.bottom - width, box.right, box.bottom, paint);
        canvas.drawRect(box.right - width, box.bottom - length, box.right, box.bottom, paint);
    }
}
