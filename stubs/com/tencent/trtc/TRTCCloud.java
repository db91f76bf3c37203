package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent TRTC's cloud (com.tencent.trtc.TRTCCloud), a video-call service with a
 * native engine that cannot run here. It keeps the state of one room in the cloud and reports it
 * on the caller's thread; nothing goes over a network and nothing is encoded.
 *
 * Local side: enterRoom is refused with onError(-3316) when sdkAppId <= 0, userId is empty or
 * roomId <= 0; otherwise the user is in the room, gets onEnterRoom(milliseconds taken) and then
 * onRemoteUserEnterRoom for each remote user already there (with onUserVideoAvailable(id, true)
 * when its video reached the room before). exitRoom leaves (onExitRoom(0)). In the room, custom
 * video and audio frames are taken and counted (audio is also reported as captured audio to the
 * audio frame listener) and custom command messages are kept by command id (sendCustomCmdMsg is
 * false outside the room).
 * Display, encoder, network, volume, route and mixing settings are accepted with no effect.
 *
 * Remote side (the other parties, driven by a device layer or a test): remoteUserEnterRoom,
 * remoteUserSendVideo (I420), remoteUserSendAudio, remoteUserSendCustomCmdMsg and
 * remoteUserExitRoom. Users stay in the room across the local user's exit and enter. While the
 * local user is in the room: entering reports onRemoteUserEnterRoom; a user's first picture reports
 * onUserVideoAvailable(id, true), and each picture goes to the render listener set for that user
 * once startRemoteView was called for it (only I420 in a byte array can be asked for:
 * setRemoteVideoRenderListener returns -1 for other formats, else 0); audio goes to
 * onRemoteUserAudioFrame; messages to onRecvCustomCmdMsg with a rising sequence number; leaving
 * reports onUserVideoAvailable(id, false) when it had video, then onRemoteUserLeaveRoom(id, 0).
 * Remote data from a user not in the room, or while the local user is out, is dropped.
 */
public class TRTCCloud {
    public static final int ERR_ENTER_ROOM_PARAM_INVALID = -3316;

    private static TRTCCloud sharedInstance;

    private TRTCCloudListener listener;
    private TRTCCloudListener.TRTCAudioFrameListener audioFrameListener;
    private boolean customVideoCapture;
    private boolean customAudioCapture;
    private boolean inRoom;
    /** Remote users in the room, by id: whether their video is known to be available. */
    private final Map<String, Boolean> remoteUsers = new LinkedHashMap<>();
    private final Map<String, TRTCCloudListener.TRTCVideoRenderListener> renderListeners = new HashMap<>();
    private final List<String> viewsStarted = new ArrayList<>();
    private final Map<Integer, List<byte[]>> sentCustomCmdMsgs = new HashMap<>();
    private int sentVideoFrames;
    private int sentAudioFrames;
    private int receivedSeq;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud();
        }
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        sharedInstance = null;
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    public synchronized void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public synchronized void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        audioFrameListener = listener;
    }

    public synchronized void enableCustomVideoCapture(boolean enable) {
        customVideoCapture = enable;
    }

    public synchronized void enableCustomAudioCapture(boolean enable) {
        customAudioCapture = enable;
    }

    public void setDefaultStreamRecvMode(boolean autoReceiveAudio, boolean autoReceiveVideo) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setAudioCaptureVolume(int volume) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void callExperimentalAPI(String jsonString) {
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
    }

    public void setSystemVolumeType(int type) {
    }

    public void setAudioRoute(int route) {
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long begin = SystemClock.elapsedRealtime();
        TRTCCloudListener current;
        Map<String, Boolean> present;
        synchronized (this) {
            current = listener;
            if (params == null || params.sdkAppId <= 0 || TextUtils.isEmpty(params.userId) || params.roomId <= 0) {
                present = null;
            } else {
                inRoom = true;
                present = new LinkedHashMap<>(remoteUsers);
            }
        }
        if (current == null) {
            return;
        }
        if (present == null) {
            current.onError(ERR_ENTER_ROOM_PARAM_INVALID, "enter room params invalid", new Bundle());
            return;
        }
        current.onEnterRoom(SystemClock.elapsedRealtime() - begin);
        for (Map.Entry<String, Boolean> user : present.entrySet()) {
            current.onRemoteUserEnterRoom(user.getKey());
            if (user.getValue()) {
                current.onUserVideoAvailable(user.getKey(), true);
            }
        }
    }

    public void exitRoom() {
        TRTCCloudListener current;
        synchronized (this) {
            if (!inRoom) {
                return;
            }
            inRoom = false;
            renderListeners.clear();
            viewsStarted.clear();
            current = listener;
        }
        if (current != null) {
            current.onExitRoom(0);
        }
    }

    public synchronized int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType,
                                                         TRTCCloudListener.TRTCVideoRenderListener renderListener) {
        if (renderListener == null) {
            renderListeners.remove(userId);
            return 0;
        }
        if (pixelFormat != TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420 || bufferType != TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY) {
            return -1;
        }
        renderListeners.put(userId, renderListener);
        return 0;
    }

    public synchronized void startRemoteView(String userId, View view) {
        if (!viewsStarted.contains(userId)) {
            viewsStarted.add(userId);
        }
    }

    public synchronized void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
        if (inRoom && customVideoCapture && frame != null) {
            sentVideoFrames++;
        }
    }

    public void sendCustomAudioData(TRTCCloudDef.TRTCAudioFrame frame) {
        TRTCCloudListener.TRTCAudioFrameListener current;
        synchronized (this) {
            if (!inRoom || !customAudioCapture || frame == null) {
                return;
            }
            sentAudioFrames++;
            current = audioFrameListener;
        }
        if (current != null) {
            current.onCapturedRawAudioFrame(frame);
        }
    }

    public synchronized boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        if (!inRoom) {
            return false;
        }
        List<byte[]> sent = sentCustomCmdMsgs.get(cmdId);
        if (sent == null) {
            sent = new ArrayList<>();
            sentCustomCmdMsgs.put(cmdId, sent);
        }
        sent.add(data.clone());
        return true;
    }

    public synchronized boolean isInRoom() {
        return inRoom;
    }

    /** The custom command messages sent with cmdId while in the room, oldest first. */
    public synchronized List<byte[]> getSentCustomCmdMsgs(int cmdId) {
        List<byte[]> sent = sentCustomCmdMsgs.get(cmdId);
        return sent == null ? new ArrayList<>() : new ArrayList<>(sent);
    }

    public synchronized int getSentVideoFrameCount() {
        return sentVideoFrames;
    }

    public synchronized int getSentAudioFrameCount() {
        return sentAudioFrames;
    }

    public void remoteUserEnterRoom(String userId) {
        TRTCCloudListener current;
        synchronized (this) {
            if (remoteUsers.containsKey(userId)) {
                return;
            }
            remoteUsers.put(userId, false);
            current = inRoom ? listener : null;
        }
        if (current != null) {
            current.onRemoteUserEnterRoom(userId);
        }
    }

    /** A picture from a remote user: I420, width x height. */
    public void remoteUserSendVideo(String userId, byte[] i420, int width, int height) {
        TRTCCloudListener current;
        boolean firstPicture;
        synchronized (this) {
            if (!remoteUsers.containsKey(userId) || !inRoom) {
                return;
            }
            firstPicture = !remoteUsers.get(userId);
            remoteUsers.put(userId, true);
            current = listener;
        }
        if (firstPicture && current != null) {
            current.onUserVideoAvailable(userId, true);
        }
        TRTCCloudListener.TRTCVideoRenderListener renderListener;
        synchronized (this) {
            renderListener = viewsStarted.contains(userId) ? renderListeners.get(userId) : null;
        }
        if (renderListener != null) {
            TRTCCloudDef.TRTCVideoFrame frame = new TRTCCloudDef.TRTCVideoFrame();
            frame.data = i420.clone();
            frame.width = width;
            frame.height = height;
            frame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420;
            frame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY;
            renderListener.onRenderVideoFrame(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, frame);
        }
    }

    /** Sound from a remote user: 16-bit PCM. */
    public void remoteUserSendAudio(String userId, byte[] pcm, int sampleRate, int channels) {
        TRTCCloudListener.TRTCAudioFrameListener current;
        synchronized (this) {
            current = inRoom && remoteUsers.containsKey(userId) ? audioFrameListener : null;
        }
        if (current != null) {
            TRTCCloudDef.TRTCAudioFrame frame = new TRTCCloudDef.TRTCAudioFrame();
            frame.data = pcm.clone();
            frame.sampleRate = sampleRate;
            frame.channel = channels;
            current.onRemoteUserAudioFrame(frame, userId);
        }
    }

    public void remoteUserSendCustomCmdMsg(String userId, int cmdId, byte[] message) {
        TRTCCloudListener current;
        int seq;
        synchronized (this) {
            current = inRoom && remoteUsers.containsKey(userId) ? listener : null;
            seq = ++receivedSeq;
        }
        if (current != null) {
            current.onRecvCustomCmdMsg(userId, cmdId, seq, message.clone());
        }
    }

    public void remoteUserExitRoom(String userId) {
        TRTCCloudListener current;
        Boolean hadVideo;
        synchronized (this) {
            hadVideo = remoteUsers.remove(userId);
            renderListeners.remove(userId);
            viewsStarted.remove(userId);
            current = inRoom ? listener : null;
        }
        if (hadVideo == null || current == null) {
            return;
        }
        if (hadVideo) {
            current.onUserVideoAvailable(userId, false);
        }
        current.onRemoteUserLeaveRoom(userId, 0);
    }
}
