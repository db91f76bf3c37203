package com.alibaba.idst.nui;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import standin.SpokenText;

/**
 * Stand-in for Alibaba NUI's native speech engine, text to speech only. tts_initialize returns 0
 * when the ticket is JSON with a non-empty "token" (the stand-in cannot check it) and 140001
 * otherwise. startTts speaks the text by the rule of standin.SpokenText at the "sample_rate" param
 * (16000 until set; other params have no effect): on its own thread the callback gets TTS_EVENT_START
 * (task id), the PCM in pieces of 100 ms through onTtsDataCallback, then TTS_EVENT_END. A new
 * startTts or cancelTts ends the task with no END; pauseTts holds the pieces back (TTS_EVENT_PAUSE)
 * until resumeTts (TTS_EVENT_RESUME). Before a successful tts_initialize and after tts_release
 * nothing is spoken.
 */
public class NativeNui {
    private static NativeNui instance;

    private INativeTtsCallback callback;
    private int sampleRate = 16000;
    private Task task;

    public static synchronized NativeNui GetInstance() {
        if (instance == null) {
            instance = new NativeNui();
        }
        return instance;
    }

    public synchronized int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        JSONObject parsed;
        try {
            parsed = JSON.parseObject(ticket);
        } catch (RuntimeException e) {
            parsed = null;
        }
        if (parsed == null || TextUtils.isEmpty(parsed.getString("token"))) {
            return 140001;
        }
        this.callback = callback;
        return 0;
    }

    public synchronized void setparamTts(String name, String value) {
        if ("sample_rate".equals(name)) {
            sampleRate = Integer.parseInt(value);
        }
    }

    public synchronized void startTts(String priority, String taskId, String text) {
        cancelTts("");
        if (callback == null) {
            return;
        }
        task = new Task(callback, taskId, SpokenText.speak(text, sampleRate), sampleRate * 2 / 10);
        new Thread(task, "tts").start();
    }

    public synchronized void cancelTts(String taskId) {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public synchronized void pauseTts() {
        if (task != null) {
            task.pause(true);
        }
    }

    public synchronized void resumeTts() {
        if (task != null) {
            task.pause(false);
        }
    }

    public synchronized void tts_release() {
        cancelTts("");
        callback = null;
    }

    private static final class Task implements Runnable {
        private final INativeTtsCallback callback;
        private final String taskId;
        private final byte[] pcm;
        private final int pieceBytes;
        private boolean paused;
        private boolean cancelled;

        Task(INativeTtsCallback callback, String taskId, byte[] pcm, int pieceBytes) {
            this.callback = callback;
            this.taskId = taskId;
            this.pcm = pcm;
            this.pieceBytes = pieceBytes;
        }

        synchronized void cancel() {
            cancelled = true;
            notifyAll();
        }

        void pause(boolean pause) {
            synchronized (this) {
                if (paused == pause || cancelled) {
                    return;
                }
                paused = pause;
                notifyAll();
            }
            callback.onTtsEventCallback(pause ? INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE : INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME, taskId, 0);
        }

        @Override
        public void run() {
            callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, taskId, 0);
            for (int offset = 0; offset < pcm.length; offset += pieceBytes) {
                synchronized (this) {
                    while (paused && !cancelled) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (cancelled) {
                        return;
                    }
                }
                byte[] piece = Arrays.copyOfRange(pcm, offset, Math.min(pcm.length, offset + pieceBytes));
                callback.onTtsDataCallback("", 0, piece);
            }
            synchronized (this) {
                if (cancelled) {
                    return;
                }
            }
            callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, taskId, 0);
        }
    }
}
