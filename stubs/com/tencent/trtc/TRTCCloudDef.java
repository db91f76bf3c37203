package com.tencent.trtc;

import android.opengl.EGLContext;

import java.util.ArrayList;

/**
 * Stand-in for Tencent TRTC's definitions (com.tencent.trtc.TRTCCloudDef): the parameter and frame
 * types and the constants the project uses, with this stand-in's own values.
 */
public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_I420 = 1;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_Texture_2D = 2;
    public static final int TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY = 2;
    public static final int TRTC_VIDEO_BUFFER_TYPE_TEXTURE = 3;
    public static final int TRTC_VIDEO_ROTATION_180 = 2;
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public int role;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    /** PCM 16-bit, interleaved channels. */
    public static class TRTCAudioFrame {
        public byte[] data;
        public int sampleRate;
        public int channel;
    }

    /** A picture: a texture (texture, its size) or bytes (data, I420 here). */
    public static class TRTCVideoFrame {
        public TRTCTexture texture;
        public byte[] data;
        public int width;
        public int height;
        public int pixelFormat;
        public int bufferType;
        public int rotation;
    }

    public static class TRTCTexture {
        public int textureId;
        public EGLContext eglContext14;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoFps;
        public int videoBitrate;
        public int minVideoBitrate;
        public int videoResolutionMode;
        public boolean enableAdjustRes;
    }

    public static class TRTCNetworkQosParam {
        public int controlMode;
        public int preference;
    }

    public static class TRTCTranscodingConfig {
        public int appId;
        public int bizId;
        public int videoWidth;
        public int videoHeight;
        public int videoGOP;
        public int videoFramerate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public ArrayList<TRTCMixUser> mixUsers;
    }

    public static class TRTCMixUser {
        public String userId;
        public String roomId;
        public int zOrder;
        public int streamType;
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
