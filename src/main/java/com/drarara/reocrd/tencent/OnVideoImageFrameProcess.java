/*
 * Callback interface receiving an image byte array along with its width and height.
 */
package com.drarara.reocrd.tencent;

public interface OnVideoImageFrameProcess {
    void onFrameAvailable(byte[] img, int width, int height);
}
