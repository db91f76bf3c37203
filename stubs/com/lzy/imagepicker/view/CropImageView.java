/*
 * Stand-in for ImagePicker's com.lzy.imagepicker.view.CropImageView (not served by Maven Central):
 * only its crop-shape choice is used by the app; the crop itself is done by ImageGridActivity.
 */
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
