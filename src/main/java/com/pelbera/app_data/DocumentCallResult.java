/*
 * Adds the order's document list, folders included, to the shared status and messages.
 */
package com.pelbera.app_data;

import com.pelbera.app_data.collections.ExCollection;

/** The order's document list. */
public class DocumentCallResult extends CallResult {
    private ExCollection<PVDocument> data;

    public ExCollection<PVDocument> getData() {
        return data;
    }
}
