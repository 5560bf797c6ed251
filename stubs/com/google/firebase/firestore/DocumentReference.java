// Local stand-in for Cloud Firestore's DocumentReference (not served): reads and writes one
// document of the in-memory store of FirebaseFirestore. Values are kept as Firestore reads them
// back: ints as Long, objects as maps of their getter properties.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore mFirestore;
    private final String mPath;

    DocumentReference(FirebaseFirestore firestore, String path) {
        mFirestore = firestore;
        mPath = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(mFirestore, mPath + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(mFirestore.read(mPath)));
    }

    /** Replaces the whole document with the given object's fields. */
    public Task<Void> set(Object data) {
        mFirestore.write(mPath, toStored(data));
        return Tasks.forResult(null);
    }

    /** Merges the given field/value pairs; fails with NOT_FOUND when the document does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(field, toValue(value));
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], toValue(moreFieldsAndValues[i + 1]));
        }
        if (!mFirestore.merge(mPath, fields)) {
            return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: " + mPath));
        }
        return Tasks.forResult(null);
    }

    /** A document's fields: a map is copied, any other object becomes a map of its properties. */
    static Map<String, Object> toStored(Object data) {
        Map<String, Object> result = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                result.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            }
            return result;
        }
        for (Method method : data.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || method.getParameterCount() != 0
                    || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class
                    || (prefix == 2 && method.getReturnType() != boolean.class && method.getReturnType() != Boolean.class)) {
                continue;
            }
            String property = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
            try {
                result.put(property, toValue(method.invoke(data)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not read property " + property, e);
            }
        }
        return result;
    }

    private static Object toValue(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return value == null || value instanceof String || value instanceof Boolean || value instanceof Number
                ? value : toStored(value);
    }
}
