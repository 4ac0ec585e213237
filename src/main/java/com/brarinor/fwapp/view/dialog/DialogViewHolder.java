/*
 * Keeps the dialog's inflated root and looks ids up below it on each call; an id absent from the
 * layout is skipped quietly rather than throwing.
 */
package com.brarinor.fwapp.view.dialog;

import android.view.View;

/**
 * Gives an XXDialog's convert access to the views of the dialog's layout.
 */
public class DialogViewHolder {
    private final View convertView;

    public DialogViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /** Sets the click listener of the view with the given id, if the layout has one. */
    public void setOnClick(int viewId, View.OnClickListener listener) {
        View view = convertView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
