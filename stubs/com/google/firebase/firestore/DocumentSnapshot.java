// Local stand-in for Cloud Firestore's DocumentSnapshot (not served): a document's fields as
// read from the in-memory store, or none when the document does not exist.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> mData;

    DocumentSnapshot(Map<String, Object> data) {
        mData = data;
    }

    /** A HashMap copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return mData == null ? null : new HashMap<>(mData);
    }
}
