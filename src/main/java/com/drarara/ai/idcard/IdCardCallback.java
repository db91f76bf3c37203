/*
 * Receives the text read from an ID card number strip.
 */
package com.drarara.ai.idcard;

public interface IdCardCallback {
    /**
     *@desc 身份证识别结果回调
     */
    void onIdCardRecognized(String result);
}
