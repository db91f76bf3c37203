/*
 * Stand-in for Baidu TTS (com.baidu.tts), which Maven Central does not serve: the callbacks of one
 * spoken text, each given the text's utterance id.
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {

    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    /**
     * @param progress how many characters of the text have been spoken
     */
    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
