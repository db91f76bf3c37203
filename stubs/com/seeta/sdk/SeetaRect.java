package com.seeta.sdk;

/**
 * Stand-in for SeetaFace's rectangle: a face box in pixels (left, top, width, height).
 */
public class SeetaRect {
    public int x;
    public int y;
    public int width;
    public int height;
}
