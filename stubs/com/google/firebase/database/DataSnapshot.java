// Stand-in for Firebase Realtime Database's DataSnapshot: one child of a query and its stored value.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {
    final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    // A new object of the class, its fields filled by name from the stored properties
    public <T> T getValue(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            // A missing value throws NullPointerException here, whereas Firebase returns null.
            for (Map.Entry<?, ?> property : ((Map<?, ?>) value).entrySet()) {
                for (Field field : valueType.getDeclaredFields()) {
                    if (field.getName().equals(property.getKey())) {
                        field.setAccessible(true);
                        field.set(object, property.getValue());
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + valueType.getName() + " of " + key, e);
        }
    }
}
