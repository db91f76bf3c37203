/*
 * Receives playback completion or failure for a synthesis, keyed by its id.
 */
package com.drarara.ai.text2voice;

public interface TextToVoiceCallback {

  void onPlayComplete(String ttsId);

  void onPlayFail(int code,String ttsId);
}
