/*
 * Stand-in for Firebase's Realtime Database client, which no package registry serves.
 * It keeps one in-memory tree for the process and only has the members this app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {}

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    static String[] split(String[] parent, String path) {
        List<String> parts = new ArrayList<>(List.of(parent));
        for (String part : path.split("/"))
            if (!part.isEmpty())
                parts.add(part);
        return parts.toArray(new String[0]);
    }

    synchronized Object read(String[] path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String[] path, Object value) {
        Object stored = toStored(value);
        if (path.length == 0) {
            root.clear();
            if (stored instanceof Map)
                root.putAll((Map<String, Object>) stored);
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < path.length - 1 && node != null; i++) {
                parents.add(node);
                Object next = node.get(path[i]);
                if (!(next instanceof Map) && stored != null) {
                    next = new TreeMap<String, Object>();
                    node.put(path[i], next);
                }
                node = next instanceof Map ? (Map<String, Object>) next : null;
            }
            if (node != null && stored != null)
                node.put(path[path.length - 1], stored);
            if (node != null && stored == null) {
                node.remove(path[path.length - 1]);
                // Firebase keeps no empty nodes: drop the parents that the removal emptied.
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path[i]);
                    node = parents.get(i);
                }
            }
        }
        for (Registration registration : new ArrayList<>(registrations))
            notify(registration);
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        registrations.add(registration);
        notify(registration);
    }

    synchronized void unlisten(Query query, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener
                && Arrays.equals(registration.query.path, query.path)
                && Objects.equals(registration.query.orderBy, query.orderBy));
    }

    private void notify(Registration registration) {
        Object value = read(registration.query.path);
        if (registration.delivered && Objects.equals(value, registration.lastValue))
            return;
        registration.delivered = true;
        registration.lastValue = value;
        if (registration.once)
            registrations.remove(registration);
        DataSnapshot snapshot = new DataSnapshot(registration.query.key(), value, registration.query.orderBy);
        mainHandler.post(() -> {
            // A removed listener hears nothing more, not even a change already on its way.
            if (registration.once || registrations.contains(registration))
                registration.listener.onDataChange(snapshot);
        });
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet())
            copy.put(entry.getKey().toString(), copy(entry.getValue()));
        return copy;
    }

    /** Turns what the app hands to setValue into the tree's own values; null when nothing is left. */
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long)
            return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) (long) number : (Object) number;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toStored(entry.getValue());
                if (child != null)
                    map.put(entry.getKey().toString(), child);
            }
        } else {
            // Reads only public instance fields, whereas Firebase's mapper also reads public
            // getters. A List, which Firebase stores as a node keyed by index, has no public
            // fields and so ends up as null here, removing the value.
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers()))
                    continue;
                try {
                    Object child = toStored(field.get(value));
                    if (child != null)
                        map.put(field.getName(), child);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean delivered;
        Object lastValue;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
