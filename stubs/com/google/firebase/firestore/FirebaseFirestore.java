/*
 * Stand-in for Firebase Firestore (not served by any registry here): one in-memory database
 * shared by the whole process, holding only what callers put in through
 * collection(name).document(id).set(map).
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, CollectionReference> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** Nothing to set: timestamps always come back as Timestamp, as the app asks. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public synchronized CollectionReference collection(String name) {
        CollectionReference collection = collections.get(name);
        if (collection == null) {
            collection = new CollectionReference();
            collections.put(name, collection);
        }
        return collection;
    }
}
