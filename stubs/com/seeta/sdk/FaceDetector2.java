package com.seeta.sdk;

import android.graphics.Rect;

import java.util.List;

import standin.SkinRegions;

/**
 * Stand-in for the SeetaFace 2 face detector. The model path has no effect (the stand-in needs no
 * model).
 * Detect finds the faces of a 3-channel BGR image by the rule of standin.SkinRegions: one SeetaRect
 * for each skin region, largest first; an image of another channel count has no faces.
 */
public class FaceDetector2 {

    public FaceDetector2(String modelPath) {
    }

    public SeetaRect[] Detect(SeetaImageData image) {
        if (image.channels != 3) {
            return new SeetaRect[0];
        }
        List<SkinRegions.Region> regions = SkinRegions.ofBgr(image.data, image.width, image.height).regions;
        SeetaRect[] faces = new SeetaRect[regions.size()];
        for (int i = 0; i < faces.length; i++) {
            Rect bounds = regions.get(i).bounds;
            faces[i] = new SeetaRect();
            faces[i].x = bounds.left;
            faces[i].y = bounds.top;
            faces[i].width = bounds.width();
            faces[i].height = bounds.height();
        }
        return faces;
    }
}
