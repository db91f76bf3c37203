/*
 * Stand-in for the MuPDF viewer (com.artifex.mupdf.viewer), which Maven Central does not serve:
 * the adapter that gives ReaderView one view per page of a MuPDFCore.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Each page is drawn as wide as the screen and shown in an ImageView that scales it to the view's
 * width.
 */
public class PageAdapter extends BaseAdapter {

    private final Context context;
    private final MuPDFCore core;

    public PageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core == null ? 0 : core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView pageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        pageView.setAdjustViewBounds(true);
        pageView.setScaleType(ImageView.ScaleType.FIT_XY);
        pageView.setImageBitmap(core.renderPage(position, context.getResources().getDisplayMetrics().widthPixels));
        return pageView;
    }
}
