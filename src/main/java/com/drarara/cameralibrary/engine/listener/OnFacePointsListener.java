package com.drarara.cameralibrary.engine.listener;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 人脸关键点调试绘制的数据来源
 */
public interface OnFacePointsListener {

    /**
     * 是否绘制人脸框
     */
    boolean showFacePoints();

    /**
     * 当前的人脸框
     */
    ArrayList<Rect> getDebugFacePoints();
}
