/*
 * Stand-in for the MuPDF viewer (com.artifex.mupdf.viewer), which Maven Central does not serve:
 * the helper that opens a PDF file as a MuPDFCore.
 */
package com.artifex.mupdf.viewer;

import android.util.Log;

import java.io.IOException;

public class PdfUtils {

    private static final String TAG = "PdfUtils";
    private static final PdfUtils INSTANCE = new PdfUtils();

    public static PdfUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @return the open document, or null when the file cannot be opened as a PDF; a PageAdapter
     *         over null shows no pages
     */
    public MuPDFCore openFile(String path) {
        try {
            return new MuPDFCore(path);
        } catch (IOException | RuntimeException | LinkageError e) {
            Log.e(TAG, "cannot open " + path, e);
            return null;
        }
    }
}
