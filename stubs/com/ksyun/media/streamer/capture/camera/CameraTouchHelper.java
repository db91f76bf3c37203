package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

/**
 * Stand-in for the KSY streamer's camera touch helper (touch to focus and zoom on the preview).
 * The stand-in camera has neither focus nor zoom, so touches are left to the view (onTouch returns
 * false), and the capture and the hint view (any View) it is given have nothing to show.
 */
public class CameraTouchHelper implements View.OnTouchListener {

    public void setCameraCapture(CameraCapture cameraCapture) {
    }

    public void setCameraHintView(View cameraHintView) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
