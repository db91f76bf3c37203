package com.taobao.android.alinnkit.entity;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Stand-in for AliNN's hand report (filled by HandDetectionNet, which states the rule): the hand's
 * box, its static gesture code and its phone action code, whether it touches a phone and where, and
 * the box of the face it goes with (null when none).
 */
public class HandDetectionReport {
    public RectF rect = new RectF();
    public HandStaticAction handStaticAction = new HandStaticAction();
    public HandInterActiveAction handInterActiveAction = new HandInterActiveAction();
    public boolean phoneTouched;
    public PointF phoneTouchedPoint = new PointF();
    public RectF faceRect;

    public static class HandStaticAction {
        public long action;
    }

    public static class HandInterActiveAction {
        public long action;
    }
}
