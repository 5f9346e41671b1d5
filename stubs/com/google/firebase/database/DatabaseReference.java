// Stand-in for Firebase Realtime Database's DatabaseReference: one location of the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    // A new child whose key sorts after every key pushed before it
    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    // Stores the value, an object as the properties that its getters read; null removes the location
    public void setValue(Object value) {
        // Returns nothing here, whereas Firebase's setValue returns a Task.
        database.write(keys(), toTree(value));
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> properties = new TreeMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            // Only get-getters count here, whereas Firebase also reads is-getters and public
            // fields.
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                    && getter.getDeclaringClass() != Object.class && !Modifier.isStatic(getter.getModifiers())) {
                try {
                    Object property = toTree(getter.invoke(value));
                    if (property != null) {
                        properties.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), property);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot read " + name + " of " + value, e);
                }
            }
        }
        return properties;
    }
}
