/*
 * Builds the loading status view, the only one of the three that asks StatusPages for a spinner.
 */
package com.brarinor.fwapp.utils.callback;

import android.content.Context;
import android.view.View;

import com.brarinor.fwapp.view.loadsir.callback.Callback;

/**
 * The page shown while the content loads.
 */
public class PlaceholderCallback extends Callback {

    @Override
    protected View onCreateView(Context context) {
        return StatusPages.page(context, "加载中…", true);
    }

    /** A tap while loading does not start another load. */
    @Override
    protected boolean isReloadable() {
        return false;
    }
}
