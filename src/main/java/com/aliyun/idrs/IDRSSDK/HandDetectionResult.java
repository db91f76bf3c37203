package com.aliyun.idrs.IDRSSDK;

import android.graphics.RectF;

/**
 * Plain mutable result of one hand detection: touch flag and point, action, box edges and face
 * rectangle.
 */
public class HandDetectionResult {

    public boolean touchphone;

    public float phoneTouchedPointx;

    public float phoneTouchedPointy;

    public String action;

    public float left;

    public float top;

    public float right;

    public float bottom;

    public RectF faceRect;
}
