/*
 * Adapts AutoListView's separate refresh and load listeners to a single IXListViewListener. It
 * also maps these method names onto AutoListView's own: stopRefresh and stopLoadMore end the two
 * operations, while setPullLoadEnable and setResultSize both come down to setLoadFull.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pull-to-refresh list with a "load more" footer (an AutoListView) under the listener names of
 * the lists that call onRefresh and onLoadMore. Its pull-down header counts as header view 1.
 * Loading more is on while setPullLoadEnable(true), or while setResultSize reports fewer rows
 * loaded than the total.
 */
public class RefreshListView extends AutoListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(final IXListViewListener listener) {
        // Each call replaces both listeners on the AutoListView; the listener must not be null,
        // because both wrappers call it without a check.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
        setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                listener.onLoadMore();
            }
        });
    }

    public void setPullLoadEnable(boolean enable) {
        // Inverted flag: enabling load-more means the list is not yet full.
        setLoadFull(!enable);
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopLoadMore() {
        onLoadComplete();
    }

    /**
     * @param loaded rows held now
     * @param total  rows the server has
     */
    public void setResultSize(int loaded, int total) {
        // E.g. 20 of 45 enables loading more; 45 of 45 turns it off.
        setPullLoadEnable(loaded < total);
    }
}
