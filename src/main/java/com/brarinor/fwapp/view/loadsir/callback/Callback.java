/*
 * Subclasses only build a view; createView, which LoadService calls the first time it shows this
 * page, adds the tap handling around it.
 */
package com.brarinor.fwapp.view.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * One status page (loading, empty, error ...) that a LoadService can show in place of its content.
 */
public abstract class Callback {

    /** The user tapped a status page that offers a reload. */
    public interface OnReloadListener {
        void onReload(View v);
    }

    /** Builds this page's view; called once for each content view the page is registered on. */
    protected abstract View onCreateView(Context context);

    /** Whether a tap on this page asks for a reload; true unless a page says otherwise. */
    protected boolean isReloadable() {
        return true;
    }

    /** The page's view for one LoadService, wired to listener when the page is reloadable. */
    public View createView(Context context, final OnReloadListener listener) {
        // A fresh view on every call, so the same Callback can serve several LoadServices without
        // sharing views.
        View view = onCreateView(context);
        // A reloadable page with no listener also takes the else branch, swallowing taps without
        // any reload.
        if (isReloadable() && listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReload(v);
                }
            });
        } else {
            // Keeps taps from reaching the content beneath.
            view.setClickable(true);
        }
        return view;
    }
}
