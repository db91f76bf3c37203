/*
 * Stand-in for ImagePicker's com.lzy.imagepicker.ui.ImageGridActivity (a Uri-based variant, not
 * served by Maven Central): picks images from the device's gallery (MediaStore) in a grid, or takes
 * one with the camera app (at once when started with EXTRAS_TAKE_PICKERS true, or from the grid's
 * first cell when the camera is shown). In multi mode up to the select limit are picked and the
 * button ends the pick; otherwise one tap (or one photo) ends it. The answer is RESULT_CODE_ITEMS with
 * EXTRA_RESULT_ITEMS (file Uris). With crop on and multi mode off, the image is cropped by this rule:
 * turned upright by its EXIF orientation, the largest centred region with the focus width:height
 * ratio is scaled to outPutX x outPutY and saved as a JPEG beside the camera photos
 * (in the app's files folder, which the app's FileProvider shares with the camera app).
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageGridActivity extends Activity {

    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    private static final int REQUEST_CAMERA = 1001;
    private static final int COLUMNS = 3;
    private static final String STATE_PHOTO = "photo";
    /** Tint over a picked cell. */
    private static final int SELECTED_TINT = 0x803F51B5;

    private final List<Uri> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private ImagePicker picker;
    private Button doneButton;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO) != null) {
            photoFile = new File(savedInstanceState.getString(STATE_PHOTO));
        }
        if (isTakeOnly()) {
            if (savedInstanceState == null) {
                takePicture();
            }
            return;
        }
        loadImages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        grid.setAdapter(new GridAdapter());
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> finishWithSelection());
        if (picker.isMultiMode()) {
            root.addView(doneButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        updateDoneButton();
        setContentView(root);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(STATE_PHOTO, photoFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
            ImageItem item = new ImageItem();
            item.uri = Uri.fromFile(photoFile);
            selected.add(item);
            finishWithSelection();
        } else if (isTakeOnly()) {
            finish();
        }
    }

    private boolean isTakeOnly() {
        return getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false);
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    images.add(Uri.fromFile(new File(path)));
                }
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        }
    }

    private File pictureFolder() {
        File folder = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return folder;
    }

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    private void takePicture() {
        photoFile = new File(pictureFolder(), "IMG_" + timeStamp() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            if (isTakeOnly()) {
                finish();
            }
        }
    }

    private void finishWithSelection() {
        ArrayList<ImageItem> result = new ArrayList<>(selected);
        if (picker.isCrop() && !picker.isMultiMode() && result.size() == 1) {
            try {
                result.get(0).uri = Uri.fromFile(crop(new File(result.get(0).uri.getPath())));
            } catch (IOException | RuntimeException e) {
                Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, result));
        finish();
    }

    private File crop(File source) throws IOException {
        int outX = picker.getOutPutX();
        int outY = picker.getOutPutY();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (shortSide / (options.inSampleSize * 2) >= Math.max(outX, outY)) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        int orientation = new ExifInterface(source.getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        float ratio = (float) picker.getFocusWidth() / picker.getFocusHeight();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        Bitmap region = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap output = Bitmap.createScaledBitmap(region, outX, outY, true);
        File file = new File(pictureFolder(), "CROP_" + timeStamp() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            output.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private int indexOfSelected(Uri uri) {
        for (int i = 0; i < selected.size(); i++) {
            if (uri.equals(selected.get(i).uri)) {
                return i;
            }
        }
        return -1;
    }

    private boolean atLimit() {
        if (picker.isMultiMode() && selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void onImageClick(Uri uri, int adapterPosition, RecyclerView.Adapter<?> adapter) {
        if (!picker.isMultiMode()) {
            selected.clear();
        }
        int index = indexOfSelected(uri);
        if (index >= 0) {
            selected.remove(index);
        } else if (!atLimit()) {
            ImageItem item = new ImageItem();
            item.uri = uri;
            selected.add(item);
        }
        if (!picker.isMultiMode()) {
            finishWithSelection();
            return;
        }
        adapter.notifyItemChanged(adapterPosition);
        updateDoneButton();
    }

    /** The camera cell (when shown) first, then the gallery images, newest first. */
    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int cameraCells = picker.isShowCamera() ? 1 : 0;
        private final int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        @Override
        public int getItemCount() {
            return images.size() + cameraCells;
        }

        @Override
        public int getItemViewType(int position) {
            return position < cameraCells ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell;
            if (viewType == 0) {
                TextView camera = new TextView(ImageGridActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(Color.DKGRAY);
                cell = camera;
            } else {
                ImageView image = new ImageView(ImageGridActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell = image;
            }
            cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (position < cameraCells) {
                holder.itemView.setOnClickListener(v -> {
                    if (!atLimit()) {
                        takePicture();
                    }
                });
                return;
            }
            final Uri uri = images.get(position - cameraCells);
            ImageView image = (ImageView) holder.itemView;
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(ImageGridActivity.this, uri, image, cellSize, cellSize);
            }
            if (indexOfSelected(uri) >= 0) {
                image.setColorFilter(SELECTED_TINT);
            } else {
                image.clearColorFilter();
            }
            image.setOnClickListener(v -> onImageClick(uri, holder.getAdapterPosition(), this));
        }
    }
}
