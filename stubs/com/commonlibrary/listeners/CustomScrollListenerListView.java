// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.listeners;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Endless scroll for a ListView: onLoadMore runs once each time the list nears its end after it
 * has grown. onScrollStateChanged is left to subclasses.
 */
public abstract class CustomScrollListenerListView implements AbsListView.OnScrollListener {

    private static final int THRESHOLD = 5;

    private int mLastTotal;

    /** Takes the list that this listener is set on. */
    public CustomScrollListenerListView(ListView listView) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < mLastTotal)
            mLastTotal = 0; // the list was emptied or reloaded
        if (totalItemCount > mLastTotal && firstVisibleItem + visibleItemCount >= totalItemCount - THRESHOLD) {
            mLastTotal = totalItemCount;
            onLoadMore();
        }
    }

    protected abstract void onLoadMore();
}
