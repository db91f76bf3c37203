/*
 * Stand-in for the MuPDF viewer (com.artifex.mupdf.viewer), which Maven Central does not serve:
 * an open PDF document. The pages are drawn by android.graphics.pdf.PdfRenderer. Where that
 * renderer can't be created (under Robolectric it throws a LinkageError), the pages are taken from
 * the file itself: one page for each page object (/Type /Page), each drawn as a plain white page in
 * the shape of its /MediaBox; a page without one takes the file's first /MediaBox, and a file
 * without any gives square pages.
 */
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]");
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    /**
     * Owns the file descriptor: closing the renderer closes it.
     */
    private final PdfRenderer renderer;
    /**
     * Width and height of each page, read from the file, when there is no renderer.
     */
    private final List<float[]> pageShapes = new ArrayList<>();

    /**
     * @throws IOException when the file cannot be read or is not a PDF
     */
    public MuPDFCore(String path) throws IOException {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer opened;
        try {
            opened = new PdfRenderer(descriptor);
        } catch (LinkageError e) {
            descriptor.close();
            opened = null;
            readPageShapes(new File(path));
        } catch (IOException | RuntimeException e) {
            try {
                descriptor.close();
            } catch (IOException | RuntimeException ignored) {
                // already closed by the renderer
            }
            throw e;
        }
        renderer = opened;
    }

    private void readPageShapes(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF: " + file);
        }
        Matcher first = MEDIA_BOX.matcher(text);
        float[] fileShape = first.find() ? shape(first.group(1)) : null;
        for (String object : text.split("endobj")) {
            if (PAGE_TYPE.matcher(object).find()) {
                Matcher own = MEDIA_BOX.matcher(object);
                pageShapes.add(own.find() ? shape(own.group(1)) : fileShape);
            }
        }
    }

    /**
     * @return width and height of a MediaBox's "x1 y1 x2 y2", or null when it does not hold four
     *         numbers
     */
    private static float[] shape(String box) {
        String[] numbers = box.trim().split("\\s+");
        try {
            return numbers.length != 4 ? null : new float[]{
                    Math.abs(Float.parseFloat(numbers[2]) - Float.parseFloat(numbers[0])),
                    Math.abs(Float.parseFloat(numbers[3]) - Float.parseFloat(numbers[1]))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized int countPages() {
        return renderer == null ? pageShapes.size() : renderer.getPageCount();
    }

    /**
     * Draws page {@code index} on white, {@code width} pixels wide and as high as the page's shape
     * gives.
     */
    public synchronized Bitmap renderPage(int index, int width) {
        if (renderer == null) {
            float[] shape = pageShapes.get(index);
            return whitePage(width, shape == null ? 0 : shape[0], shape == null ? 0 : shape[1]);
        }
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            Bitmap bitmap = whitePage(width, page.getWidth(), page.getHeight());
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    /**
     * A white bitmap {@code width} pixels wide and as high as a page of the given shape gives;
     * square when the shape has no width.
     */
    private static Bitmap whitePage(int width, double pageWidth, double pageHeight) {
        int height = pageWidth <= 0 ? width : Math.max(1, (int) (width * pageHeight / pageWidth));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
