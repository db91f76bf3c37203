/*
 * Stand-in for the MuPDF viewer (com.artifex.mupdf.viewer), which Maven Central does not serve:
 * an open PDF document. The pages are drawn by android.graphics.pdf.PdfRenderer.
 */
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class MuPDFCore {

    /**
     * Owns the file descriptor: closing the renderer closes it.
     */
    private final PdfRenderer renderer;

    /**
     * @throws IOException when the file cannot be read or is not a PDF
     */
    public MuPDFCore(String path) throws IOException {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            try {
                descriptor.close();
            } catch (IOException | RuntimeException ignored) {
                // already closed by the renderer
            }
            throw e;
        }
    }

    public synchronized int countPages() {
        return renderer.getPageCount();
    }

    /**
     * Draws page {@code index} on white, {@code width} pixels wide and as high as the page's shape
     * gives.
     */
    public synchronized Bitmap renderPage(int index, int width) {
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            int height = page.getWidth() <= 0 ? width : Math.max(1, width * page.getHeight() / page.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }
}
