package com.pelbera.app_data;

import com.pelbera.app_data.collections.ExCollection;

/** One page of gallery photos; total is the number of pages. */
public class GtvImages {
    private ExCollection<GtvPhoto> data;
    private int total;

    public ExCollection<GtvPhoto> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
