/*
 * Gives the wheel its row count and each row's view, and lets it watch for changes: WheelView
 * registers an observer and drops its cached rows whenever the adapter reports a change.
 */
package com.brarinor.fwapp.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /** The view of row index; convertView is an earlier view of this adapter that may be reused. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** A view for a place without a row, or null to leave it blank. */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
