/*
 * Stand-in for Baidu TTS (com.baidu.tts), which Maven Central does not serve. The speech engine
 * (its voices, licence and cloud service) cannot be had, so no sound is made; each text is timed
 * instead, as if spoken at one character every 1200 / (speed + 3) milliseconds, where speed is the
 * PARAM_SPEED value from 0 to 15 (default 5, so 150 ms a character). For each text the listener
 * hears, on the main thread: onSynthesizeStart, onSynthesizeFinish, onSpeechStart,
 * onSpeechProgressChanged after each character (progress = characters spoken so far) and
 * onSpeechFinish. A text given while another is spoken waits its turn. pause() holds the clock,
 * resume() lets it run on, stop() drops the text being spoken and those waiting. speak() before a
 * successful initTts() reports onError.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;


import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String MIX_MODE_DEFAULT = "default";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "high_speed_network";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "high_speed_synthesize";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "high_speed_synthesize_wifi";

    /**
     * Returned by initTts and speak, and the code of the onError error, when no context was set or
     * the engine is not initialised.
     */
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static final int DEFAULT_SPEED = 5;
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<String[]> waiting = new ArrayDeque<>();
    private final Runnable tick = this::speakNextCharacter;
    private final Runnable startNext = this::startNextText;
    private volatile boolean initialized;
    private volatile SpeechSynthesizerListener listener;
    private Context context;
    private int nextUtteranceId;
    /**
     * The text being spoken as {utteranceId, text}, or null.
     */
    private String[] current;
    private int spoken;
    private boolean paused;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * @return 0, or ERROR_NOT_INITIALIZED when no context was set
     */
    public int initTts(TtsMode mode) {
        initialized = context != null;
        return initialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    public int speak(String text) {
        return speak(text, null);
    }

    /**
     * @param utteranceId the id the callbacks carry; null numbers the texts from "0"
     */
    public int speak(final String text, final String utteranceId) {
        handler.post(() -> {
            String id = utteranceId != null ? utteranceId : String.valueOf(nextUtteranceId++);
            if (!initialized) {
                SpeechSynthesizerListener errorListener = listener;
                if (errorListener != null) {
                    errorListener.onError(id, new SpeechError(ERROR_NOT_INITIALIZED, "engine not initialised"));
                }
                return;
            }
            waiting.add(new String[]{id, text == null ? "" : text});
            if (current == null) {
                handler.removeCallbacks(startNext);
                handler.post(startNext);
            }
        });
        return initialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    public int pause() {
        handler.post(() -> {
            if (current != null && !paused) {
                paused = true;
                handler.removeCallbacks(tick);
            }
        });
        return 0;
    }

    public int resume() {
        handler.post(() -> {
            if (current != null && paused) {
                paused = false;
                handler.postDelayed(tick, millisPerCharacter());
            }
        });
        return 0;
    }

    public int stop() {
        handler.post(() -> {
            handler.removeCallbacks(tick);
            handler.removeCallbacks(startNext);
            waiting.clear();
            current = null;
            paused = false;
        });
        return 0;
    }

    public void release() {
        stop();
        handler.post(() -> {
            initialized = false;
            listener = null;
            context = null;
        });
    }

    private void startNextText() {
        current = waiting.poll();
        if (current == null) {
            return;
        }
        spoken = 0;
        paused = false;
        String id = current[0];
        SpeechSynthesizerListener listener = this.listener;
        if (listener != null) {
            listener.onSynthesizeStart(id);
            listener.onSynthesizeFinish(id);
            listener.onSpeechStart(id);
        }
        if (current != null && current[1].isEmpty()) {
            finishText();
        } else if (current != null) {
            handler.postDelayed(tick, millisPerCharacter());
        }
    }

    private void speakNextCharacter() {
        if (current == null || paused) {
            return;
        }
        spoken++;
        SpeechSynthesizerListener listener = this.listener;
        if (listener != null) {
            listener.onSpeechProgressChanged(current[0], spoken);
        }
        if (current == null) {
            return;
        }
        if (spoken >= current[1].length()) {
            finishText();
        } else {
            handler.postDelayed(tick, millisPerCharacter());
        }
    }

    /**
     * Ends the text on show, then starts the next waiting one (a text given in onSpeechFinish
     * starts once, through the same path).
     */
    private void finishText() {
        String id = current[0];
        current = null;
        SpeechSynthesizerListener listener = this.listener;
        if (listener != null) {
            listener.onSpeechFinish(id);
        }
        if (current == null && !waiting.isEmpty()) {
            handler.removeCallbacks(startNext);
            handler.post(startNext);
        }
    }

    private synchronized long millisPerCharacter() {
        int speed = DEFAULT_SPEED;
        try {
            speed = Integer.parseInt(params.get(PARAM_SPEED));
        } catch (NumberFormatException e) {
            // no or no numeric speed set: the default applies
        }
        return 1200L / (Math.max(0, Math.min(15, speed)) + 3);
    }
}
