/*
 * Package-private callback interface that receives video frames as TRTC video frames.
 */
package com.drarara.reocrd.tencent;

import com.tencent.trtc.TRTCCloudDef;

interface OnVideoFrameProcess {
    void onFrameAvailable(TRTCCloudDef.TRTCVideoFrame frame);
}
