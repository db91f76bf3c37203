package com.drarara.kit.common.type;

/**
 * Source of a video: the camera, the recorded screen, or a remote (video call) recording. Stored
 * by name (VideoTypeConverter) and sent as x-cms-object-meta-video-type.
 */
public enum VideoType {
    CAMERA,
    SCREEN,
    REMOTE
}
