/*
 * Stand-in for Baidu TTS (com.baidu.tts), which Maven Central does not serve: the outcome of
 * SpeechSynthesizer.auth.
 */
package com.baidu.tts.auth;

import com.baidu.tts.client.SpeechError;

public class AuthInfo {

    private final SpeechError ttsError;

    public AuthInfo(SpeechError ttsError) {
        this.ttsError = ttsError;
    }

    public boolean isSuccess() {
        return ttsError == null;
    }

    /**
     * @return why the check failed, or null when it succeeded
     */
    public SpeechError getTtsError() {
        return ttsError;
    }
}
