package com.taobao.android.alinnkit.core;

/**
 * Stand-in for AliNN's image formats; the stand-in nets read NV21 only.
 */
public enum MNNCVImageFormat {
    YUV_NV21
}
