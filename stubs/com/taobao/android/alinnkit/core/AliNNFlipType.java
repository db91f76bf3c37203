package com.taobao.android.alinnkit.core;

/**
 * Stand-in for AliNN's flip type: FLIP_Y mirrors the picture left to right before it is read.
 */
public enum AliNNFlipType {
    FLIP_NONE,
    FLIP_Y
}
