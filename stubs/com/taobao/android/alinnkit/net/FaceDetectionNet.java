package com.taobao.android.alinnkit.net;

/**
 * Stand-in for AliNN's face detection net; the project only builds its creation config (no net is
 * loaded from it).
 */
public class FaceDetectionNet {

    public static class FaceCreateConfig {
    }
}
