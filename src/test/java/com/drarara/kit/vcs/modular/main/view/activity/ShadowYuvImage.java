/*
 * Shadows YuvImage.compressToJpeg so that code under test which compresses camera frames receives
 * real JPEG bytes. The whole NV21 frame is converted to ARGB first, then only the requested
 * rectangle is copied into a BufferedImage and handed to the first registered JPEG writer.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import standin.Pictures;

/**
 * The phone's JPEG encoder for camera pictures, which Robolectric leaves out (its
 * YuvImage.compressToJpeg writes nothing): the NV21 picture's rectangle as a JPEG of javax.imageio
 * at the given quality.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        int[] argb = Pictures.nv21ToArgb(image.getYuvData(), image.getWidth(), image.getHeight());
        BufferedImage picture = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        // setRGB reads the full-frame array starting at offset top*width+left, with the frame
        // width as scan size, so each rectangle row starts at its own place in the frame. For
        // example, left 10 and top 20 in a 640-wide frame start at 20*640+10 = 12810.
        picture.setRGB(0, 0, rectangle.width(), rectangle.height(), argb, rectangle.top * image.getWidth() + rectangle.left, image.getWidth());
        // next() throws if no JPEG writer is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(stream)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // The 0-100 quality maps to ImageIO's 0.0-1.0 range; for example, 80 becomes 0.8.
            param.setCompressionQuality(quality / 100f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(picture, null, null), param);
            return true;
        } catch (IOException e) {
            // A write failure is reported as false through the method's boolean result instead of
            // being thrown.
            return false;
        } finally {
            // The writer is disposed on success and on failure alike.
            writer.dispose();
        }
    }
}
