/*
 * Calls onLoadMore when the last visible item of a StaggeredGridLayoutManager comes within
 * VISIBLE_THRESHOLD of the end. mLoading stays true from a request until the item count grows, so
 * only one page is requested at a time. resetState restores the starting state for a new list.
 */
package com.pelbera.listeners;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** Asks for the next page once a staggered grid is scrolled near its end. */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;
    private final StaggeredGridLayoutManager mLayoutManager;
    private int mCurrentPage = 0;
    private int mPreviousTotal = 0;
    private boolean mLoading = true;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = mLayoutManager.getItemCount();
        int lastVisible = -1;
        // Each span reports its own last visible position and the largest is kept; passing null
        // lets the manager create the array.
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            lastVisible = Math.max(lastVisible, position);
        }
        // A smaller list means it was reloaded: start over.
        if (total < mPreviousTotal) {
            mCurrentPage = 0;
            mPreviousTotal = total;
            // After a shrink to 0, loading stays on until items arrive. A smaller list that is not
            // empty may ask for more at once.
            mLoading = total == 0;
        }
        // For example, with a previous total of 20 and 40 now, the page has arrived: loading ends
        // and 40 becomes the new baseline.
        if (mLoading && total > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = total;
        }
        // For example, with total 40 and last visible 35, 35 + 5 >= 40, so the next page is
        // requested.
        if (!mLoading && lastVisible + VISIBLE_THRESHOLD >= total) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage, total, view);
        }
    }

    public void resetState() {
        mCurrentPage = 0;
        mPreviousTotal = 0;
        mLoading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
