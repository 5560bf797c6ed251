// Local stand-in for Cloud Firestore's CollectionReference (not served): names a collection
// in the in-memory store of FirebaseFirestore.
package com.google.firebase.firestore;

public class CollectionReference {

    private final FirebaseFirestore mFirestore;
    private final String mPath;

    CollectionReference(FirebaseFirestore firestore, String path) {
        mFirestore = firestore;
        mPath = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(mFirestore, mPath + "/" + documentPath);
    }
}
