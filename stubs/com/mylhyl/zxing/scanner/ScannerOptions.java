/*
 * Stand-in for the zxing scanner view (com.mylhyl.zxing.scanner), which Maven Central does not
 * serve: how ScannerView draws its viewfinder frame, laser line and tip text.
 */
package com.mylhyl.zxing.scanner;

import android.graphics.Color;

/**
 * Sizes are in dp, the tip text size in sp.
 */
public class ScannerOptions {

    public enum LaserStyle {
        /**
         * The laser line is a drawable resource.
         */
        RES_LINE
    }

    private int frameWidth = 240;
    private int frameHeight = 240;
    private int frameCornerLength = 15;
    private int frameCornerWidth = 2;
    private int frameCornerColor = Color.GREEN;
    private boolean frameCornerInside;
    private boolean frameCornerHide;
    private LaserStyle laserStyle = LaserStyle.RES_LINE;
    private int laserLineResId;
    private boolean scanFullScreen;
    private String tipText;
    private int tipTextSize = 15;
    private int tipTextColor = Color.WHITE;

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameCornerLength() {
        return frameCornerLength;
    }

    public int getFrameCornerWidth() {
        return frameCornerWidth;
    }

    public int getFrameCornerColor() {
        return frameCornerColor;
    }

    public boolean isFrameCornerInside() {
        return frameCornerInside;
    }

    public boolean isFrameCornerHide() {
        return frameCornerHide;
    }

    public LaserStyle getLaserStyle() {
        return laserStyle;
    }

    public int getLaserLineResId() {
        return laserLineResId;
    }

    /**
     * When true the whole view is the scan area and no frame is drawn. The stand-in decodes the
     * whole camera frame either way.
     */
    public boolean isScanFullScreen() {
        return scanFullScreen;
    }

    public String getTipText() {
        return tipText;
    }

    public int getTipTextSize() {
        return tipTextSize;
    }

    public int getTipTextColor() {
        return tipTextColor;
    }

    public static class Builder {

        private final ScannerOptions options = new ScannerOptions();

        public Builder setFrameSize(int width, int height) {
            options.frameWidth = width;
            options.frameHeight = height;
            return this;
        }

        public Builder setFrameCornerLength(int length) {
            options.frameCornerLength = length;
            return this;
        }

        public Builder setFrameCornerWidth(int width) {
            options.frameCornerWidth = width;
            return this;
        }

        public Builder setFrameCornerColor(int color) {
            options.frameCornerColor = color;
            return this;
        }

        public Builder setFrameCornerInside(boolean inside) {
            options.frameCornerInside = inside;
            return this;
        }

        public Builder setFrameCornerHide(boolean hide) {
            options.frameCornerHide = hide;
            return this;
        }

        public Builder setLaserStyle(LaserStyle style, int resId) {
            options.laserStyle = style;
            options.laserLineResId = resId;
            return this;
        }

        public Builder setScanFullScreen(boolean fullScreen) {
            options.scanFullScreen = fullScreen;
            return this;
        }

        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        public Builder setTipTextSize(int size) {
            options.tipTextSize = size;
            return this;
        }

        public Builder setTipTextColor(int color) {
            options.tipTextColor = color;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
