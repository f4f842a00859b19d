/*
 * Stand-in for Firestore's Query (not served by any registry here): equality filters and
 * field orders over the in-memory documents, answered as a completed play-services Task whose
 * listeners run on the main looper. Documents come in id order unless ordered; a query whose
 * order meets values that cannot be compared fails with that exception.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final SortedMap<String, Map<String, Object>> documents;
    private final Map<String, Object> equalities;
    private final Comparator<DocumentSnapshot> order;

    Query(SortedMap<String, Map<String, Object>> documents, Map<String, Object> equalities,
          Comparator<DocumentSnapshot> order) {
        this.documents = documents;
        this.equalities = equalities;
        this.order = order;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new HashMap<>(equalities);
        more.put(field, value);
        return new Query(documents, more, order);
    }

    public Query orderBy(final String field, Direction direction) {
        Comparator<DocumentSnapshot> byField = new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                return compareValues(a.getData().get(field), b.getData().get(field));
            }
        };
        if (direction == Direction.DESCENDING) {
            byField = Collections.reverseOrder(byField);
        }
        return new Query(documents, equalities, order == null ? byField : order.thenComparing(byField));
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> matches = new ArrayList<>();
        synchronized (documents) {
            for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
                if (document.getValue().entrySet().containsAll(equalities.entrySet())) {
                    matches.add(new DocumentSnapshot(document.getKey(), document.getValue()));
                }
            }
        }
        try {
            if (order != null) {
                Collections.sort(matches, order);
            }
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new QuerySnapshot(matches));
    }

    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            // Documents lacking the field are kept and sorted first here, unlike Firestore, whose
            // orderBy leaves them out of the result.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Values of different types throw here and fail the query, unlike Firestore, which orders
        // mixed types by type.
        return ((Comparable<Object>) a).compareTo(b);
    }
}
