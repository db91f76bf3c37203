package com.belsatra.repository.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * The image picker's loader: Glide loads the image into the view, scaled to width x height, or to
 * the view's own size when either is 0.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Uri uri, ImageView imageView, int width, int height) {
        DrawableRequestBuilder<Uri> request = Glide.with(activity).load(uri);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }
}
