/* Part of the stand-in for Firebase's Realtime Database client: see FirebaseDatabase. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** A String, Boolean, Long, Double or, for a node with children, a Map of them. */
    public Object getValue() {
        return value;
    }

    /**
     * Only casts, widening numbers to Long or Double, whereas Firebase builds an object of the
     * given class from a node's children; here a node asked for as a class other than a Map type
     * throws ClassCastException.
     */
    public <T> T getValue(Class<T> type) {
        if (value instanceof Number && type == Long.class)
            return type.cast(((Number) value).longValue());
        if (value instanceof Number && type == Double.class)
            return type.cast(((Number) value).doubleValue());
        return type.cast(value);
    }

    public DataSnapshot child(String path) {
        String[] keys = FirebaseDatabase.split(new String[0], path);
        Object node = value;
        for (String part : keys)
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        return new DataSnapshot(keys[keys.length - 1], node, null);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /**
     * Keys come in plain string order, so "10" precedes "2", whereas Firebase puts integer keys
     * first in numeric order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot(entry.getKey().toString(), entry.getValue(), null));
        if (orderBy != null)
            children.sort(Comparator.comparing((DataSnapshot child) -> child.child(orderBy).value, DataSnapshot::compareValues));
        return children;
    }

    /** Firebase's order of values: none, false, true, numbers, strings, then nodes. */
    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0)
            return byRank;
        if (a instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String)
            return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
