/*
 * Publishes locally produced video and audio into a TRTC room through custom capture, and renders
 * remote participants into two TextureViews. The constructor configures the shared TRTCCloud,
 * connects a video sink pin to the filter selected by cameraPublish, connects an audio sink pin to
 * the audio capture, and installs listeners. Those listeners sort remote users by their user id
 * into a policyholder slot and an insured slot. The sink callbacks forward frames to TRTC only
 * after startPublish, and only once both audio and video have arrived at least once. Custom
 * command messages carry JSON both ways, and release tears down TRTC, disconnects the pins and
 * releases both video filters.
 */
package com.drarara.reocrd.tencent;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.TextureView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.ksyun.media.streamer.capture.AudioCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.drarara.kit.vcs.type.TrtcRemoteType;
import com.drarara.reocrd.AIUtils;

import java.util.ArrayList;

public class TencentCallRecord {
    private static final String TAG = "TencentCallRecord";
    private int screenWidth;
    private int screenHeight;
    /**
     * Receives decoded custom command messages; while it is null, incoming messages are still
     * parsed and then dropped.
     */
    private CustomMessageCallback customMessageCallback;

    public void setOnRemoteInfoListener(OnRemoteInfoListener onRemoteInfoListener) {
        this.onRemoteInfoListener = onRemoteInfoListener;
    }

    /**
     * Callbacks about remote participants. An instance must be set before remote events arrive,
     * because the room listener and startShowPull call it directly.
     */
    public interface OnRemoteInfoListener {
        public void onRemoteUserIn(TrtcRemoteType remoteTRTCType);

        public void onRemoteUserOut(TrtcRemoteType remoteTRTCType);

        public void onRemoteCallError(int errorCode, String errorInfo);

        public void onRemoteRecordStart();
    }

    /**
     * One renderer per slot. Each is created lazily by the room listener on first sight of a
     * matching user, and cleared in stopShowPull so the next user gets a fresh one.
     */
    CustomRenderVideoFrame customRenderVideoFramePolicyholder;
    CustomRenderVideoFrame customRenderVideoFrameInsured;

    private TextureView remoteTextureViewPolicyholder, remoteTextureViewInsured;
    private OnRemoteInfoListener onRemoteInfoListener;
    private TRTCCloud mTRTCCloud;
    private VideoSinkPin cameraVideoSinkPin, screenVideoSinkPin;
    private AudioSinkPin audioSinkPin;
    private AudioCapture audioCapture;
    private TRTCCloudDef.TRTCParams mTRTCParams;

    private ImgTexFilterMgt cameraImgTexFilterMgt;
    private ImgTexScaleFilter screenImgTexScaleFilter;
    private AIUtils.IRemoteUserVideoCallback remoteUserVideoCallback;

    /**
     * Gate for the sink callbacks: each data flag becomes true on the first frame of its kind and
     * stays true until release. A stream therefore starts only once publishing is set and both
     * audio and video are flowing.
     */
    private boolean audioPublishDataCome, videoPublishDataCome, publishing;
    private boolean videoPublishDataSwitch;
    long lastAudioTimeStampe;

    private OnVideoFrameProcess onVideoFrameProcess = new OnVideoFrameProcess() {
        @Override
        public void onFrameAvailable(TRTCCloudDef.TRTCVideoFrame frame) {
            // Video is marked as present even while not publishing, so audio can start sending as
            // soon as publishing begins.
            videoPublishDataCome = true;
            if (publishing && audioPublishDataCome) {
                mTRTCCloud.sendCustomVideoData(frame);
            }
        }
    };
    private OnAudioFrameProcess onAudioFrameProcess = new OnAudioFrameProcess() {
        @Override
        public void onFrameAvailable(TRTCCloudDef.TRTCAudioFrame frame) {
            // A frame without data neither sends nor counts as audio having arrived.
            if (frame.data == null) return;
            audioPublishDataCome = true;
            if (publishing && videoPublishDataCome) {
                //分成两段1920字节发送，第二段延时20ms
                int sliceCount = 3840 / 1920;
                // Each captured frame is expected to hold 3840 bytes. 3840 / 1920 gives two
                // slices: bytes 0 to 1919 are sent at once, and bytes 1920 to 3839 are sent after
                // a 20 ms sleep. The bytes are copied first because frame.data is replaced for
                // each slice.
                byte[] oneData = new byte[frame.data.length];
                System.arraycopy(frame.data, 0, oneData, 0, frame.data.length);
                for (int i = 0; i < sliceCount; i++) {
                    // The same frame object is reused, so its other fields go out unchanged with
                    // both slices.
                    frame.data = new byte[1920];
                    System.arraycopy(oneData, i * 1920, frame.data, 0, 1920);
                    if (i == 1) {
                        try {
                            // The sleep blocks the thread that delivers audio from the capture
                            // pin.
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mTRTCCloud.sendCustomAudioData(frame);
                }
            }
        }
    };

    /**
     * True from the first available remote video until stopShowPull, so onRemoteRecordStart fires
     * once per showing.
     */
    private boolean pullRemoteShowing;

    public TencentCallRecord(Context context,
                             int screenWidth, int screenHeight, EGLContext cameraEglContext,
                             ImgTexFilterMgt cameraImgTexFilterMgt, EGLContext screenEglContext,
                             ImgTexScaleFilter screenImgTexScaleFilter, AudioCapture audioCapture,
                             TextureView remoteTextureViewPolicyholder,
                             TextureView remoteTextureViewInsured, TRTCCloudDef.TRTCParams trtcParams,
                             AIUtils.IRemoteUserVideoCallback remoteUserVideoCallback) {
        // The screen size must be stored before initTRTC, because getPushSize reads it to size the
        // encoder.
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.remoteTextureViewPolicyholder = remoteTextureViewPolicyholder;
        this.remoteTextureViewInsured = remoteTextureViewInsured;
        this.cameraImgTexFilterMgt = cameraImgTexFilterMgt;
        this.screenImgTexScaleFilter = screenImgTexScaleFilter;
        this.remoteUserVideoCallback = remoteUserVideoCallback;
        mTRTCParams = trtcParams;
        // release destroys this shared instance, which affects any other holder of
        // TRTCCloud.sharedInstance.
        mTRTCCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
        initTRTC();
        // This runs after initTRTC, so it overrides the encoder mirror set to false there; the
        // effective setting is mirrored.
        mTRTCCloud.setVideoEncoderMirror(true);

        cameraVideoSinkPin = new VideoSinkPin(cameraEglContext, onVideoFrameProcess);
        screenVideoSinkPin = new VideoSinkPin(screenEglContext, onVideoFrameProcess);
        // cameraPublish is still false here, because field initializers run before the constructor
        // body, so the screen scale filter is the one connected. release uses the same flag to
        // disconnect it.
        if (cameraPublish) {
            cameraImgTexFilterMgt.getSrcPin().connect(cameraVideoSinkPin);
        } else {
            screenImgTexScaleFilter.getSrcPin().connect(screenVideoSinkPin);
        }
        audioSinkPin = new AudioSinkPin(onAudioFrameProcess);
        this.audioCapture = audioCapture;
        // Audio capture always feeds the audio pin, whichever video source is used.
        audioCapture.getSrcPin().connect(audioSinkPin);


        mTRTCCloud.setAudioFrameListener(new TRTCCloudListener.TRTCAudioFrameListener() {
            @Override
            public void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

            }

            @Override
            public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

            }

            @Override
            public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String s) {
                // Remote PCM from each user is forwarded with a slot type derived from the user
                // id. The contains checks run in order, so an id matching several names gets the
                // first match, and an id matching none is OTHER.
                TrtcRemoteType remoteType = TrtcRemoteType.OTHER;
                if (s.contains(TrtcRemoteType.POLICYHOLDER.getName())) {
                    remoteType = TrtcRemoteType.POLICYHOLDER;
                } else if (s.contains(TrtcRemoteType.INSURED.getName())) {
                    remoteType = TrtcRemoteType.INSURED;
                } else if (s.contains(TrtcRemoteType.BOTH.getName())) {
                    remoteType = TrtcRemoteType.BOTH;
                }
                remoteUserVideoCallback.onAudioDateComeIn(trtcAudioFrame.data, remoteType);
            }

            @Override
            public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
            }

            @Override
            public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
            }
        });
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
                // Every SDK error is passed on to the listener as code and message.
                onRemoteInfoListener.onRemoteCallError(errCode, errMsg);
            }

            @Override
            public void onRemoteUserEnterRoom(String s) {
                super.onRemoteUserEnterRoom(s);

                // Example: an id containing only the INSURED name fails the first check and
                // becomes INSURED, while an id containing both the POLICYHOLDER and INSURED names
                // becomes POLICYHOLDER.
                TrtcRemoteType remoteTRTCType = TrtcRemoteType.OTHER;
                if (s.contains(TrtcRemoteType.POLICYHOLDER.getName())) {
                    remoteTRTCType = TrtcRemoteType.POLICYHOLDER;
                } else if (s.contains(TrtcRemoteType.INSURED.getName())) {
                    remoteTRTCType = TrtcRemoteType.INSURED;
                } else if (s.contains(TrtcRemoteType.BOTH.getName())) {
                    remoteTRTCType = TrtcRemoteType.BOTH;
                }
                Log.d(TAG, "onRemoteUserEnterRoom() called with: s = [" + s + "]," + "trtcRemoteType=[" + remoteTRTCType.getName() + "]");

                // Only the first user of each slot creates a renderer. POLICYHOLDER, BOTH and
                // OTHER share the policyholder slot, and a later user of an occupied slot reuses
                // the existing renderer.
                if (customRenderVideoFramePolicyholder == null && (remoteTRTCType == TrtcRemoteType.POLICYHOLDER
                        || remoteTRTCType == TrtcRemoteType.BOTH
                        || remoteTRTCType == TrtcRemoteType.OTHER)) {
                    customRenderVideoFramePolicyholder = new CustomRenderVideoFrame(s, 0, remoteTRTCType, remoteUserVideoCallback);
                }
                if (customRenderVideoFrameInsured == null && remoteTRTCType == TrtcRemoteType.INSURED) {
                    customRenderVideoFrameInsured = new CustomRenderVideoFrame(s, 0, remoteTRTCType, remoteUserVideoCallback);
                }
            }

            @Override
            public void onUserVideoAvailable(String s, boolean b) {
                Log.d(TAG, "onUserVideoAvailable() called with: s = [" + s + "], b = [" + b + "]");
                TrtcRemoteType remoteTRTCType = TrtcRemoteType.OTHER;
                if (s.contains(TrtcRemoteType.POLICYHOLDER.getName())) {
                    remoteTRTCType = TrtcRemoteType.POLICYHOLDER;
                } else if (s.contains(TrtcRemoteType.INSURED.getName())) {
                    remoteTRTCType = TrtcRemoteType.INSURED;
                } else if (s.contains(TrtcRemoteType.BOTH.getName())) {
                    remoteTRTCType = TrtcRemoteType.BOTH;
                }
                // When video turns off, the user is reported as out and the renderers keep running
                // until stopShowPull.
                if (!b) {
                    onRemoteInfoListener.onRemoteUserOut(remoteTRTCType);
                    return;
                }
                // This repeats the creation from onRemoteUserEnterRoom, so a renderer exists here
                // even after stopShowPull has cleared both slots.
                if (customRenderVideoFramePolicyholder == null && (remoteTRTCType == TrtcRemoteType.POLICYHOLDER
                        || remoteTRTCType == TrtcRemoteType.BOTH
                        || remoteTRTCType == TrtcRemoteType.OTHER)) {
                    customRenderVideoFramePolicyholder = new CustomRenderVideoFrame(s, 0, remoteTRTCType, remoteUserVideoCallback);
                }
                if (customRenderVideoFrameInsured == null && remoteTRTCType == TrtcRemoteType.INSURED) {
                    customRenderVideoFrameInsured = new CustomRenderVideoFrame(s, 0, remoteTRTCType, remoteUserVideoCallback);
                }
                if (remoteTRTCType == TrtcRemoteType.INSURED) {

                    // The render listener is registered before startRemoteView so decoded I420
                    // byte frames reach the custom renderer. With the null view, the renderer
                    // draws into the insured TextureView.
                    mTRTCCloud.setRemoteVideoRenderListener(s, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420,
                            TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, customRenderVideoFrameInsured);
                    onRemoteInfoListener.onRemoteUserIn(remoteTRTCType);
                    mTRTCCloud.startRemoteView(s, null);
                    customRenderVideoFrameInsured.setmUserId(s);
                    customRenderVideoFrameInsured.start(remoteTextureViewInsured);
                } else {
                    // Every type other than INSURED lands here, including OTHER, and drives the
                    // policyholder view.
                    mTRTCCloud.setRemoteVideoRenderListener(s, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420,
                            TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, customRenderVideoFramePolicyholder);
                    onRemoteInfoListener.onRemoteUserIn(remoteTRTCType);
                    mTRTCCloud.startRemoteView(s, null);
                    customRenderVideoFramePolicyholder.setmUserId(s);
                    customRenderVideoFramePolicyholder.start(remoteTextureViewPolicyholder);
                }
                // Only the first available remote video after a stop notifies onRemoteRecordStart.
                if (!pullRemoteShowing) {
                    startShowPull();
                }
            }

            @Override
            public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {
                // The payload is decoded with the platform default charset and parsed into a
                // CustomMessageBean. Command 2 goes to onWebLoadFinished, command 3 goes to
                // onSignatureCompleted, and other ids are ignored.
                CustomMessageBean customMessageBean = GsonUtils.fromJson(
                        new String(bytes), CustomMessageBean.class);
                if (customMessageCallback != null) {
                    if (i == 2) {
                        customMessageCallback.onWebLoadFinished(s, customMessageBean);
                    } else if (i == 3) {
                        customMessageCallback.onSignatureCompleted(s, customMessageBean);
                    }
                }
            }
        });
    }

    public void setCustomMessageCallback(CustomMessageCallback customMessageCallback) {
        this.customMessageCallback = customMessageCallback;
    }

    /**
     * Sends the target id and HTML as JSON on command 1 with reliable and ordered delivery.
     */
    public void sendOpenWebMessage(String targetId, String html) {
        CustomMessageBean customMessageBean = new CustomMessageBean(targetId, html);
        byte[] bytes = GsonUtils.toJson(customMessageBean).getBytes();
        mTRTCCloud.sendCustomCmdMsg(1, bytes, true, true);
    }

    /**
     * Sends command 5 twice, once addressed to the INSURED name and once to the POLICYHOLDER name,
     * each with empty content.
     */
    public void sendStopRecordMessage() {
        CustomMessageBean customMessageBean = new CustomMessageBean(TrtcRemoteType.INSURED.getName(), "");
        byte[] bytes = GsonUtils.toJson(customMessageBean).getBytes();
        mTRTCCloud.sendCustomCmdMsg(5, bytes, true, true);

        customMessageBean = new CustomMessageBean(TrtcRemoteType.POLICYHOLDER.getName(), "");
        bytes = GsonUtils.toJson(customMessageBean).getBytes();
        mTRTCCloud.sendCustomCmdMsg(5, bytes, true, true);
    }

    /**
     * Custom video and audio capture are enabled first, so TRTC takes local media from
     * sendCustomVideoData and sendCustomAudioData, which the sink pin callbacks call.
     */
    private void initTRTC() {
        //自定义渲染视频开启
        mTRTCCloud.enableCustomVideoCapture(true);
        //自定义渲染音频开启
        mTRTCCloud.enableCustomAudioCapture(true);
        //根据我们需要进行设置
        mTRTCCloud.setDefaultStreamRecvMode(true, true);
        //viewMode 建议细心的就看viewMode来设置
        mTRTCCloud.setLocalViewFillMode(0);
        //宽高的设置 效果 也就是我们可以设置，可以让大家选
        mTRTCCloud.setLocalViewRotation(0);

        //自动切换分辨率。当设置为 GSENSOR_MODE_DISABLE 的时候，SDK 会按照 TRTCVideoResolutionMode 中的定义处理切换；
        // 当设置为GSENSOR_MODE_ENABLE 的时候，SDK 会自动松屏、竖屏两种策略中选择合适的方式进行切换。
        mTRTCCloud.setGSensorMode(0);
        //设置采集音量 100为视频原音量
        mTRTCCloud.setAudioCaptureVolume(100);
        //设置编码后是否镜像
        mTRTCCloud.setVideoEncoderMirror(false);
        //设置预览画面的镜像模式。设置SDK是否开启前置摄像头的镜像，默认开启
        mTRTCCloud.setLocalViewMirror(0);
        // These fields go to setVideoEncoderParam. The experimental call further down then sends a
        // second encode setting with the computed push size and a bitrate of 1500.
        TRTCCloudDef.TRTCVideoEncParam trtcVideoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        //建议视频分辨率：TRTCVideoResolution_640_360（16:9 640*36024）、TRTC_VIDEO_RESOLUTION_960_540（16:9 960*54030） TRTC_VIDEO_RESOLUTION_1920_1080（16:9 1920*108015） TRTC_VIDEO_RESOLUTION_1280_720（16:9 1280*72015）
        trtcVideoEncParam.videoResolution = 108;
        //帧率
        trtcVideoEncParam.videoFps = 15;
        //视频码率 352*288 600;640*360 900；640*480 900;960*540 1500;1280*720 1500;1920*1080 2000 有些手机差,自己解码不了,需要降低码率
        trtcVideoEncParam.videoBitrate = 1600;
        //最小码率，SDK 会把实时网速预测的理想码率向最小码率靠拢，在带宽受限的环境下，也能保证普通画质的流畅性。
        trtcVideoEncParam.minVideoBitrate = 1600;
        //视频分辨率模式：竖屏模式、横屏模式
        trtcVideoEncParam.videoResolutionMode = 0;
        trtcVideoEncParam.enableAdjustRes = true;
        //设置本地视频编码(Encode)参数
        mTRTCCloud.setVideoEncoderParam(trtcVideoEncParam);

        TRTCCloudDef.TRTCNetworkQosParam trtcNetworkQosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        //内部会根据此控制模式来设置音视频编码器的码率和帧率
        trtcNetworkQosParam.controlMode = 1;
        //设置弱网下 画质优先 还是 流畅优先 smooth、sharpness
        trtcNetworkQosParam.preference = 1;
        //设置网络 Qos 参数，例如：控制模式是服务端控制还是客户端控制等
        mTRTCCloud.setNetworkQosParam(trtcNetworkQosParam);

        // The width and height come from getPushSize, so they follow the screen aspect ratio
        // scaled into 1920 by 1080; the frame rate is reused from the encoder parameters above.
        JSONObject jsonObject = new JSONObject();
        Size size = getPushSize();
        Log.d(TAG, "initTRTC: width = " + size.getWidth() + ",,,height = " + size.getHeight());
        try {
            jsonObject.put("api", "setVideoEncodeParamEx");
            //编码参数
            JSONObject params = new JSONObject();
            params.put("videoWidth", size.getWidth());
            params.put("videoHeight", size.getHeight());
            params.put("codecType", 1);
            params.put("videoFps", trtcVideoEncParam.videoFps);
            params.put("videoBitrate", 1500);
            params.put("streamType", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            jsonObject.put("params", params);
            mTRTCCloud.callExperimentalAPI(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //接受低分辨率或者高分辨率，0为高分辨率
        mTRTCCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        //使用多媒体的音量
        mTRTCCloud.setSystemVolumeType(1);
        //在扬声器中播放，适用于直播、群聊和线上小班等场景。
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        Log.d("autismbugggg", "initTRTC: " + mTRTCCloud.getSDKVersion());
    }

    /**
     * Fits the screen size into 1920 by 1080, keeping its aspect ratio and truncating to whole
     * pixels. The four branches cover every combination of width and height against the limits, so
     * one always runs.
     */
    private Size getPushSize() {
        int finalHeight = 0, finalWidth = 0;
        float finalScreenWidth = screenWidth * 1.0f;
        float finalScreenHeight = screenHeight * 1.0f;
        //宽高都大于腾讯的最大分辨率的宽高 那么需要宽适配腾讯大分辨率的宽度，高度仍超出时再按高度缩放
        if (finalScreenWidth > 1920
                && finalScreenHeight > 1080) {
            // Example: 2560 by 1440 gives 1440 * 1920 / 2560 = 1080, so the result is 1920 by
            // 1080. For 2400 by 1600 the height becomes 1280, still over 1080, so the width
            // becomes 1920 * 1080 / 1280 = 1620 and the result is 1620 by 1080.
            finalWidth = 1920;
            finalHeight = (int) ((finalScreenHeight * 1920) / finalScreenWidth);
            if (finalHeight > 1080) {
                finalWidth = (int) ((1920 * 1080.f) / finalHeight);
                finalHeight = 1080;
            }
        } else if (finalScreenWidth <= 1920
                && finalScreenHeight <= 1080) {
            //当要推的宽高都小于腾讯的最大宽高的话 不缩放
            finalWidth = (int) finalScreenWidth;
            finalHeight = (int) finalScreenHeight;
        } else if (finalScreenWidth <= 1920
                && finalScreenHeight > 1080) {
            // Only the height is too large here: 1080 by 2340 gives a width of 1080 * 1080 / 2340
            // = 498.46, truncated to 498, and a height of 1080.
            finalWidth = (int) ((finalScreenWidth * 1080) / finalScreenHeight);
            finalHeight = 1080;
        } else if (finalScreenWidth > 1920
                && finalScreenHeight <= 1080) {
            //只有宽大于腾讯的最大宽度 按宽度缩放
            finalHeight = (int) ((finalScreenHeight * 1920) / finalScreenWidth);
            // Example: 2400 by 1000 becomes 1920 by 1000 * 1920 / 2400 = 800.
            finalWidth = 1920;
        }
        return new Size(finalWidth, finalHeight);
    }

    //开始推流
    public void startPublish() {
        // publishing is set before entering the room, so the sink callbacks start sending once
        // both streams have arrived. The anchor role is written into the stored params, so later
        // entries also use it.
        publishing = true;
        mTRTCParams.role = TRTCCloudDef.TRTCRoleAnchor;
        enterRoom(mTRTCParams);
    }

    private void enterRoom(TRTCCloudDef.TRTCParams trtcParams) {
        // Always uses the video call scene.
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }


    //停止推流
    public void stopPublish() {
        // Clearing publishing first stops the sink callbacks from sending before the renderers
        // stop and the room is left. The pins stay connected, so startPublish can resume.
        publishing = false;
        stopShowPull();
        mTRTCCloud.exitRoom();
    }

    //拉流预览
    public void startShowPull() {
        pullRemoteShowing = true;
        // The flag is set before notifying, so a listener that queries ispullRemoteShowing sees
        // true.
        onRemoteInfoListener.onRemoteRecordStart();
    }

    //停止拉流预览
    public void stopShowPull() {
        // pullRemoteShowing is reset whichever renderers were active.
        pullRemoteShowing = false;
        // Each renderer is stopped and dropped, so the next available remote video builds a new
        // one.
        if (customRenderVideoFramePolicyholder != null) {
            customRenderVideoFramePolicyholder.stop();
            customRenderVideoFramePolicyholder = null;
        }
        if (customRenderVideoFrameInsured != null) {
            customRenderVideoFrameInsured.stop();
            customRenderVideoFrameInsured = null;
        }
    }

    public boolean ispullRemoteShowing() {
        return pullRemoteShowing;
    }

    public boolean isCameraPublish() {
        return cameraPublish;
    }

    private boolean cameraPublish = false;

    //停止本地推流
    public void release() {
        // exitRoom and listener removal happen before the shared instance is destroyed. Afterwards
        // mTRTCCloud is null, so the publish and send methods must not be called on this object
        // again.
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
            mTRTCCloud = null;
            TRTCCloud.destroySharedInstance();
        }
        // Resetting the flags stops the sink callbacks from forwarding, and any later publish
        // would again wait for both streams.
        audioPublishDataCome = false;
        videoPublishDataCome = false;
        publishing = false;
        // Disconnects whichever video pin the constructor connected, chosen by the same flag
        // before it is changed below.
        if (cameraPublish) {
            cameraImgTexFilterMgt.getSrcPin().disconnect(cameraVideoSinkPin, false);
        } else {
            screenImgTexScaleFilter.getSrcPin().disconnect(screenVideoSinkPin, false);
        }
        // audioCapture is only disconnected; unlike the two video filters below, it is not
        // released here.
        audioCapture.getSrcPin().disconnect(audioSinkPin, false);
        cameraPublish = true;
        // Both video filters passed to the constructor are released, so the caller must not use
        // them afterwards.
        cameraImgTexFilterMgt.release();
        screenImgTexScaleFilter.release();
        onRemoteInfoListener = null;
        remoteTextureViewPolicyholder.destroyDrawingCache();
        remoteTextureViewInsured.destroyDrawingCache();
        remoteTextureViewPolicyholder = null;
        remoteTextureViewInsured = null;
    }

    public void setbNeedRemoteDataToRecongnize(boolean bNeedRemoteDataToRecongnize) {
    }

    /**
     * Lays the local user and remote user s side by side on a 640 by 360 mixed canvas. Each tile
     * is 320 by 180 and centred vertically at y = (360 - 180) / 2 = 90. The local user sits on the
     * left at x = 0, and the remote user sits at x = 320, on top with zOrder 2.
     */
    public void updateCloudMixtureParams(String s) {
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = 0;//开通旁路直播的appId
        config.bizId = 0;//开通旁路直播的bizId
        config.videoWidth = 640;
        config.videoHeight = 360;
        config.videoGOP = 1;
        config.videoFramerate = 15;
        config.videoBitrate = 800;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;

        //-------------------------------------------------
        //大画面的编码 我们这里可以默认是主画面
        TRTCCloudDef.TRTCMixUser mainUser = new TRTCCloudDef.TRTCMixUser();
        mainUser.userId = mTRTCParams.userId;
        mainUser.zOrder = 1;
        mainUser.streamType = 1;
        mainUser.x = 0;
        mainUser.y = 90;
        //分割屏幕的话
        mainUser.width = 320;
        mainUser.height = 180;
        config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();
        config.mixUsers.add(mainUser);

        TRTCCloudDef.TRTCMixUser subUser = new TRTCCloudDef.TRTCMixUser();
        //设置拉取别人的流
        subUser.roomId = mTRTCParams.roomId + "";
        subUser.userId = s;
        subUser.streamType = 1;
        subUser.zOrder = 2;
        subUser.x = 320;
        subUser.y = 90;
        subUser.width = 320;
        subUser.height = 180;
        config.mixUsers.add(subUser);
        mTRTCCloud.setMixTranscodingConfig(config);
    }

    public void setSwitchCameraMirror(boolean currentMirrorCamera) {
        // The encoder mirror is the inverse of the argument: passing true turns encoder mirroring
        // off.
        mTRTCCloud.setVideoEncoderMirror(!currentMirrorCamera);
    }

}
