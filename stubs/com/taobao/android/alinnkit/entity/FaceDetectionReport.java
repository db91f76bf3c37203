package com.taobao.android.alinnkit.entity;

import android.graphics.Rect;

/**
 * Stand-in for AliNN's face report: the face's box in pixels.
 */
public class FaceDetectionReport {
    public Rect rect;
}
