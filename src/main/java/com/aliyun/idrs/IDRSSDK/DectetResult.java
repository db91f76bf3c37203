/*
 * Mutable holder for one face detection frame: image bytes, size, rotation, timing and the
 * detection report.
 */
package com.aliyun.idrs.IDRSSDK;

import android.graphics.Rect;

import com.taobao.android.alinnkit.entity.FaceDetectionReport;

public class DectetResult {
	public int type;

	public String name;

	public float[] facePoints;

	public byte[] data; //原数据

	public int imageHeight;

	public int imageWidth;

	public int rotateDegree;  //旋转角度

    public int inAngle; //图像的进入角度

	public long currentTimeMillis; //时间

	public FaceDetectionReport faceDetectionReport;

	/**
	 * Throws NullPointerException if faceDetectionReport was never set.
	 */
	public Rect getFaceRect() {

		return faceDetectionReport.rect;

	}

}
