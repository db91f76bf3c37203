/*
 * Callback interface that receives audio frames in TRTC audio frame form.
 */
package com.drarara.reocrd.tencent;

import com.tencent.trtc.TRTCCloudDef;

public interface OnAudioFrameProcess {
    void onFrameAvailable(TRTCCloudDef.TRTCAudioFrame frame);
}
