/*
 * Shows the filter labels as plain one-line text rows, in list order. It keeps the caller's list
 * by reference, so later changes show only after notifyDataSetChanged.
 */
package com.drarara.kit.vcs.modular.main.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the audit-state filter popup of the "my business orders" list: one text row per state
 * label.
 */
public class MyBusinessCheckAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> labels;

    public MyBusinessCheckAdapter(Context context, List<String> labels) {
        this.mContext = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids do not follow a label that moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is given. The label below is set on every
        // call, so a reused row shows its new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(labels.get(position));
        return convertView;
    }
}
