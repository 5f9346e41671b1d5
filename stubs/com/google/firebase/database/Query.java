// Stand-in for Firebase Realtime Database's Query: the children of one location, ordered by a
// child property (else by key) and optionally limited to those whose property equals a value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public void addChildEventListener(ChildEventListener listener) {
        database.addListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        // This stub drops the listener from every query it was added to, whichever query it is
        // called on. Firebase removes it only from this query's location.
        database.removeListener(listener);
    }

    // Tells the listener how this query's children differ between two roots of the tree
    void notifyChanges(Map<String, Object> before, Map<String, Object> after, ChildEventListener listener) {
        List<DataSnapshot> old = children(before);
        List<DataSnapshot> now = children(after);
        for (DataSnapshot child : old) {
            if (find(now, child.key) == null) {
                listener.onChildRemoved(child);
            }
        }
        String previous = null;
        for (DataSnapshot child : now) {
            DataSnapshot was = find(old, child.key);
            if (was == null) {
                listener.onChildAdded(child, previous);
            } else if (!was.value.equals(child.value)) {
                // This stub never calls onChildMoved, even when a change alters a child's
                // position, unlike Firebase.
                listener.onChildChanged(child, previous);
            }
            previous = child.key;
        }
    }

    @SuppressWarnings("unchecked")
    private List<DataSnapshot> children(Map<String, Object> root) {
        Object node = root;
        for (String key : keys()) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
                if (equalTo == null || equalTo.equals(property(child.getValue()))) {
                    children.add(new DataSnapshot(child.getKey(), child.getValue()));
                }
            }
        }
        if (orderBy != null) {
            // This stub compares child values as strings, so 10 sorts before 9. Firebase orders
            // numbers by value.
            children.sort(Comparator.comparing((DataSnapshot child) -> property(child.value),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return children;
    }

    // The keys from the root down to this location
    String[] keys() {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private String property(Object child) {
        Object value = child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
        return value == null ? null : value.toString();
    }

    private static DataSnapshot find(List<DataSnapshot> children, String key) {
        for (DataSnapshot child : children) {
            if (Objects.equals(child.key, key)) {
                return child;
            }
        }
        return null;
    }
}
