/*
 * A ListView of the names, using the platform's single-line row layout, is the whole content. The
 * window is pinned to the bottom edge at full width and content height. Tapping outside cancels
 * the dialog without calling the listener.
 */
package com.belsatra.repository.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Chooser at the bottom of the screen: one row per name. Tapping a row closes the dialog and
 * hands the row's position to the listener.
 */
public class SelectDialog extends Dialog {

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * The listener is called on every row tap without a null check, so it must not be null.
     * themeResId styles the dialog.
     */
    public SelectDialog(Activity activity, int themeResId, final SelectDialogListener listener, List<String> names) {
        super(activity, themeResId);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, and then the listener receives the same parent,
                // view, position and id. Position indexes names, so 0 is the first name.
                dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        setContentView(listView);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }
}
