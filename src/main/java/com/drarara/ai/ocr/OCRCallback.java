/*
 * Receives the file path of each saved OCR camera frame.
 */
package com.drarara.ai.ocr;

/**
 * 回调接口
 */
public interface OCRCallback {
    void onOCRRecognized(String path);
}
