/*
 * Stand-in for Firestore's CollectionReference (not served by any registry here): a query over
 * all of one collection's in-memory documents, kept in id order.
 */
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class CollectionReference extends Query {

    CollectionReference() {
        super(new TreeMap<String, Map<String, Object>>(), Collections.<String, Object>emptyMap(), null);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(documents, id);
    }
}
