package com.drarara.ai.handdetection;

import java.util.ArrayList;

/**
 * Receives the action strings of one processed frame.
 */
public interface HandDetectionCallback {
    /**
     *@desc 手势识别结果回调
     */
    void onHandDetected(ArrayList<String> result, int x, int y, int w, int h);
}
