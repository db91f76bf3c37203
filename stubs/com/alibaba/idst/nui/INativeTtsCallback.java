package com.alibaba.idst.nui;

/**
 * Stand-in for Alibaba NUI's speech synthesis callback: task events, the synthesized PCM in pieces,
 * and the volume (NativeNui says when each comes).
 */
public interface INativeTtsCallback {

    enum TtsEvent {
        TTS_EVENT_START,
        TTS_EVENT_END,
        TTS_EVENT_PAUSE,
        TTS_EVENT_RESUME,
        TTS_EVENT_ERROR
    }

    void onTtsEventCallback(TtsEvent event, String taskId, int code);

    void onTtsDataCallback(String info, int infoLength, byte[] data);

    void onTtsVolCallback(int volume);
}
