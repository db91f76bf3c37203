package com.drarara.ai.handdetection;

import java.util.ArrayList;

/**
 * Receives the action strings of one processed frame; the method name is kept as it stands.
 */
public interface HandDetectionCallback {
    /**
     *@desc 手势识别结果回调
     */
    void onIDcardOCRRecognized(ArrayList<String> result, int x, int y, int w, int h);
}
