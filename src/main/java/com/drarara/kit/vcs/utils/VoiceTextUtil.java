package com.drarara.kit.vcs.utils;

import android.content.Context;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.drarara.kit.vcs.listener.VoiceListener;
import com.drarara.kit.vcs.manager.VCSKitManager;

/**
 * Reads script text aloud through Baidu speech synthesis, with the speaker and speed chosen in the
 * settings and the offline models BaiduVoiceOfflineFilesUtils copies to TEMP_DIR. It keeps track
 * of whether it is speaking (texts given and not yet finished, and not paused) and hands every
 * engine callback on to the listener set last.
 */
public class VoiceTextUtil {

    public static final String TEMP_DIR = "/sdcard/Android/data/"
            + VCSKitManager.getInstance().getContext().getPackageName() + "/baiduTTS";
    public static final String TEXT_FILENAME = TEMP_DIR + "/" + PublicConstant.bd_etts_text;
    public static final String MODEL_FILENAME_AS = TEMP_DIR + "/" + PublicConstant.bd_etts_speech_as;
    public static final String MODEL_FILENAME_F7 = TEMP_DIR + "/" + PublicConstant.bd_etts_speech_f7;
    public static final String MODEL_FILENAME_M15 = TEMP_DIR + "/" + PublicConstant.bd_etts_speech_m15;
    public static final String MODEL_FILENAME_YYJW = TEMP_DIR + "/" + PublicConstant.bd_etts_speech_yyjw;
    public static final String MODEL_FILENAME_BAIDU_SPEECH = TEMP_DIR + "/baidu_speech_grammar.bsg";

    /**
     * Speaker "1" is the male voice; any other stored speaker is the female one.
     */
    private static final String SPEAKER_MALE = "1";

    private SpeechSynthesizer speechSynthesizer;
    private SpeechSynthesizerListener speechSynthesizerListener;
    /**
     * Texts given to the engine and not yet finished.
     */
    private int pending;
    private boolean paused;

    private final SpeechSynthesizerListener engineListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String utteranceId) {
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onSynthesizeStart(utteranceId);
            }
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onSynthesizeDataArrived(utteranceId, audioData, progress);
            }
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onSynthesizeFinish(utteranceId);
            }
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onSpeechStart(utteranceId);
            }
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onSpeechProgressChanged(utteranceId, progress);
            }
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            pending = Math.max(0, pending - 1);
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onSpeechFinish(utteranceId);
            }
        }

        @Override
        public void onError(String utteranceId, SpeechError error) {
            pending = Math.max(0, pending - 1);
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onError(utteranceId, error);
            }
        }
    };

    /**
     * Starts the engine and tells voiceListener whether it started.
     */
    public void initTTs(Context context, TtsMode ttsMode, VoiceListener voiceListener) {
        speechSynthesizer = SpeechSynthesizer.getInstance();
        speechSynthesizer.setContext(context);
        speechSynthesizer.setSpeechSynthesizerListener(engineListener);
        String speaker = AppUtils.getVoiceSpeaker();
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                SPEAKER_MALE.equals(speaker) ? MODEL_FILENAME_M15 : MODEL_FILENAME_F7);
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, AppUtils.getVoiceSpeed());
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        if (speechSynthesizer.initTts(ttsMode) == 0) {
            voiceListener.initSuccess();
        } else {
            voiceListener.initFailed();
        }
    }

    /**
     * @param listener gets the engine's callbacks from now on; null for none
     */
    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.speechSynthesizerListener = listener;
    }

    public void speack(String text) {
        pending++;
        paused = false;
        speechSynthesizer.speak(text);
    }

    /**
     * @return true while a text is being read and not paused
     */
    public boolean getSpeackState() {
        return pending > 0 && !paused;
    }

    public void speackPause() {
        paused = true;
        speechSynthesizer.pause();
    }

    public void speackResume() {
        paused = false;
        speechSynthesizer.resume();
    }

    public void speackStop() {
        pending = 0;
        paused = false;
        speechSynthesizer.stop();
    }

    public void speackDestroy() {
        speackStop();
        speechSynthesizer.release();
    }
}
