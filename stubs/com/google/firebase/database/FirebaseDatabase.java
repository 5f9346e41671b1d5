// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase:firebase-database),
// which is not served here: one in-process database whose whole tree lives in memory, shared by
// every screen of the app. Only the members that the project calls.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    // The tree: nested maps of child key to value, copied on each write, so an old root stays as it was
    private Map<String, Object> root;
    private final List<Query> queries = new ArrayList<>();
    private final List<ChildEventListener> listeners = new ArrayList<>();
    private long pushCount;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    // The tree lives in memory only: there is no disk cache to enable
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    String newPushKey() {
        // A zero-padded counter, whereas Firebase's push keys are time-based with random
        // characters.
        return String.format("-%019d", ++pushCount);
    }

    void addListener(Query query, ChildEventListener listener) {
        queries.add(query);
        listeners.add(listener);
        query.notifyChanges(null, root, listener);
    }

    void removeListener(ChildEventListener listener) {
        for (int i = listeners.indexOf(listener); i >= 0; i = listeners.indexOf(listener)) {
            queries.remove(i);
            listeners.remove(i);
        }
    }

    @SuppressWarnings("unchecked")
    void write(String[] path, Object value) {
        Map<String, Object> before = root;
        root = (Map<String, Object>) put(root, path, 0, value);
        for (int i = 0; i < queries.size(); i++) {
            // Listeners hear of a write at once, on the writer's thread. Firebase delivers events
            // on the main thread.
            queries.get(i).notifyChanges(before, root, listeners.get(i));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(copy.get(path[i]), path, i + 1, value);
        if (child == null) {
            copy.remove(path[i]);
        } else {
            copy.put(path[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
