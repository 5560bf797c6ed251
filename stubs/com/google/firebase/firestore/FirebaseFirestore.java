// Local stand-in for Cloud Firestore's FirebaseFirestore (not served): one in-memory document
// store per process, keyed by document path ("orders/1/users/2").
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Object>> mDocuments = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** A deep copy of the stored document, or null when there is none. */
    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = mDocuments.get(path);
        return data == null ? null : DocumentReference.toStored(data);
    }

    synchronized void write(String path, Map<String, Object> data) {
        mDocuments.put(path, data);
    }

    /** Merges fields into an existing document; false when the document does not exist. */
    synchronized boolean merge(String path, Map<String, Object> fields) {
        Map<String, Object> data = mDocuments.get(path);
        if (data == null) {
            return false;
        }
        data.putAll(fields);
        return true;
    }
}
