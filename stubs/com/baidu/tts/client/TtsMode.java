/*
 * Stand-in for Baidu TTS (com.baidu.tts), which Maven Central does not serve: the engine's mode.
 * The stand-in speaks the same way in every mode.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE,
    OFFLINE,
    MIX
}
