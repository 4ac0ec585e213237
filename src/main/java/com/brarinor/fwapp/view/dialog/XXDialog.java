/*
 * Builds the whole dialog inside the constructor, so a subclass only fills in convert; showDialog
 * and dismiss then act on that one Dialog instance.
 */
package com.brarinor.fwapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog built from a layout: the layout is inflated, handed to convert (through a
 * DialogViewHolder) to wire its views, and shown by showDialog. The layout draws its own
 * background.
 */
public abstract class XXDialog {
    private final Dialog dialog;

    public XXDialog(Context context, int layoutId) {
        dialog = new Dialog(context);
        // Must come before setContentView, as Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs during the superclass constructor, before a subclass's own field initialisers and
        // constructor body, so convert sees those fields at their defaults.
        convert(new DialogViewHolder(view));
    }

    public abstract void convert(DialogViewHolder holder);

    /** Shows the dialog and returns it, e.g. to set how it can be cancelled. */
    public Dialog showDialog() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
