/*
 * Supplies the empty-list status view from StatusPages, text only. It does not override
 * isReloadable, so tap handling is the base Callback's.
 */
package com.brarinor.fwapp.utils.callback;

import android.content.Context;
import android.view.View;

import com.brarinor.fwapp.view.loadsir.callback.Callback;

/**
 * The page shown when there is nothing to list; a tap loads again.
 */
public class EmptyCallback extends Callback {

    @Override
    protected View onCreateView(Context context) {
        return StatusPages.page(context, "暂无数据", false);
    }
}
