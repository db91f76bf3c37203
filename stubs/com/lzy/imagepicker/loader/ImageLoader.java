/*
 * Stand-in for ImagePicker's com.lzy.imagepicker.loader.ImageLoader (a Uri-based variant, not served
 * by Maven Central): what the app hands the picker to show an image in a view at a given size.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, Uri uri, ImageView imageView, int width, int height);
}
