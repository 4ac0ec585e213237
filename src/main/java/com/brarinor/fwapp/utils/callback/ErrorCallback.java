/*
 * Supplies the load-failure status view from StatusPages, text only. Unlike PlaceholderCallback,
 * it keeps the base Callback's isReloadable.
 */
package com.brarinor.fwapp.utils.callback;

import android.content.Context;
import android.view.View;

import com.brarinor.fwapp.view.loadsir.callback.Callback;

/**
 * The page shown when loading failed; a tap loads again.
 */
public class ErrorCallback extends Callback {

    @Override
    protected View onCreateView(Context context) {
        return StatusPages.page(context, "加载失败，点击重试", false);
    }
}
