/*
 * Hands a saved frame's file path and its Base64 image text to the caller.
 */
package com.drarara.ai.idcard;

public interface IDcardOCRCallback {
    /**
     *@desc 身份证识别结果回调
     */
    void onIDcardOCRRecognized(String imagePath, String base64);
}
