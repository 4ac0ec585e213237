/*
 * The contract for a page that hosts status pages: it builds its title bar and its success content
 * from the usual inflater arguments, and onRetry starts the load again.
 */
package com.brarinor.fwapp.utils.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hooks of a page with status pages: its title bar, its content, and what a reload does.
 */
public interface PageInterface {

    View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View onCreateSuccess(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onRetry();
}
