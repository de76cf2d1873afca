/*
 * Renders any object as a short diagnostic string capped near 2048 characters. appendValue picks a
 * path by runtime type: null, strings, boxed primitives and enums print as text; maps, collections
 * and arrays recurse one level deeper; any other object prints only as its class name, so its own
 * toString is never called. Every helper writes into one shared StringBuilder and returns false
 * once the cap is reached, which makes each caller stop early. Containers share one identity set
 * holding the objects on the current path, which is how cycles are detected.
 */
package com.netease.nimlib.transaction;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public final class BoundedFormatter {

    /**
     * Limit that appendBounded, appendTruncated and appendClose measure the builder's length
     * against.
     */
    private static final int MAX_OUTPUT_CHARS = 2048;

    /**
     * Per-container element limit: a 100-element list prints its first 64 entries, then ", ...
     * (truncated, size=100)".
     */
    private static final int MAX_COLLECTION_ENTRIES = 64;

    /**
     * The top-level value is depth 0, so with five nested lists the list reached at depth 4 prints
     * as its class name after four bracket levels.
     */
    private static final int MAX_DEPTH = 4;

    public static String format(Object value) {
        // Any RuntimeException while walking the value, such as an iterator failing because a
        // collection changed, yields the fixed placeholder instead of a partial string.
        try {
            StringBuilder builder = new StringBuilder(128);
            appendValue(builder, value, 0, null);
            return builder.toString();
        } catch (RuntimeException ignored) {
            return "<formatting failed>";
        }
    }

    /**
     * Returns true if the value was written in full and false once the cap cut it. Leaf types are
     * tested before the depth limit, so scalars still print at maximum depth; Map is tested before
     * Collection, so an object that is both prints as a map.
     */
    private static boolean appendValue(StringBuilder builder, Object value, int depth, IdentityHashMap<Object, Boolean> visiting) {
        if (value == null) {
            return appendBounded(builder, "null");
        }
        if (value instanceof String) {
            return appendTruncated(builder, (String) value);
        }
        if (isSimpleValue(value)) {
            return appendBounded(builder, toSimpleString(value));
        }
        if (depth >= MAX_DEPTH) {
            return appendClassName(builder, value);
        }
        if (value instanceof Map) {
            return appendMap(builder, (Map<?, ?>) value, depth, visiting);
        }
        if (value instanceof Collection) {
            return appendCollection(builder, (Collection<?>) value, depth, visiting);
        }
        if (value.getClass().isArray()) {
            return appendArray(builder, value, depth, visiting);
        }
        return appendClassName(builder, value);
    }

    private static boolean appendCollection(StringBuilder builder, Collection<?> collection, int depth, IdentityHashMap<Object, Boolean> visiting) {
        // The set is created by the outermost container and passed down, so all nested containers
        // share it.
        if (visiting == null) {
            visiting = new IdentityHashMap<>();
        }
        // Lookup is by identity, so only a container nested inside itself is a cycle; equal but
        // distinct containers print normally.
        if (!markVisited(collection, visiting)) {
            return appendBounded(builder, "<cycle>");
        }

        boolean truncated = false;
        int count = 0;
        builder.append('[');
        try {
            Iterator<?> iterator = collection.iterator();
            while (iterator.hasNext()) {
                // The limit is checked before writing, so truncation is flagged only when a 65th
                // element really exists.
                if (count >= MAX_COLLECTION_ENTRIES) {
                    truncated = true;
                    break;
                }
                if (count > 0) {
                    builder.append(", ");
                }
                if (!appendValue(builder, iterator.next(), depth + 1, visiting)) {
                    truncated = true;
                    break;
                }
                count++;
            }
            // size() puts the full element count in the marker, not just the number written.
            return appendClose(builder, ']', truncated, collection.size());
        } finally {
            // Removing on exit keeps only the current path in the set, so one list appearing twice
            // as siblings prints twice; finally removes it even when an element throws.
            visiting.remove(collection);
        }
    }

    private static boolean appendMap(StringBuilder builder, Map<?, ?> map, int depth, IdentityHashMap<Object, Boolean> visiting) {
        if (visiting == null) {
            visiting = new IdentityHashMap<>();
        }
        if (!markVisited(map, visiting)) {
            return appendBounded(builder, "<cycle>");
        }

        boolean truncated = false;
        int count = 0;
        builder.append('{');
        try {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (count >= MAX_COLLECTION_ENTRIES) {
                    truncated = true;
                    break;
                }
                if (count > 0) {
                    builder.append(", ");
                }
                // Keys and values are both formatted one level deeper than the map.
                if (!appendValue(builder, entry.getKey(), depth + 1, visiting)) {
                    truncated = true;
                    break;
                }
                builder.append('=');
                if (!appendValue(builder, entry.getValue(), depth + 1, visiting)) {
                    truncated = true;
                    break;
                }
                count++;
            }
            return appendClose(builder, '}', truncated, map.size());
        } finally {
            visiting.remove(map);
        }
    }

    private static boolean appendArray(StringBuilder builder, Object array, int depth, IdentityHashMap<Object, Boolean> visiting) {
        if (visiting == null) {
            visiting = new IdentityHashMap<>();
        }
        if (!markVisited(array, visiting)) {
            return appendBounded(builder, "<cycle>");
        }

        // Unlike the iterator-based containers, arrays know their length up front, so truncation
        // is decided before any element is written.
        int size = Array.getLength(array);
        int count = Math.min(size, MAX_COLLECTION_ENTRIES);
        boolean truncated = size > count;
        builder.append('[');
        try {
            for (int index = 0; index < count; index++) {
                if (index > 0) {
                    builder.append(", ");
                }
                // Array.get boxes primitive elements, so an int[] prints through the simple-value
                // path.
                if (!appendValue(builder, Array.get(array, index), depth + 1, visiting)) {
                    truncated = true;
                    break;
                }
            }
            return appendClose(builder, ']', truncated, size);
        } finally {
            visiting.remove(array);
        }
    }

    private static boolean isSimpleValue(Object value) {
        return value instanceof Boolean
                || value instanceof Byte
                || value instanceof Short
                || value instanceof Integer
                || value instanceof Long
                || value instanceof Float
                || value instanceof Double
                || value instanceof Character
                || value instanceof Enum;
    }

    private static String toSimpleString(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }

    private static boolean appendClassName(StringBuilder builder, Object value) {
        return appendBounded(builder, value.getClass().getName());
    }

    /**
     * Example: with 2040 characters written, a 10-character value adds only its first 8 and
     * returns false.
     */
    private static boolean appendBounded(StringBuilder builder, CharSequence value) {
        int remaining = MAX_OUTPUT_CHARS - builder.length();
        if (remaining <= 0) {
            return false;
        }
        if (value.length() <= remaining) {
            builder.append(value);
            return true;
        }
        builder.append(value, 0, remaining);
        return false;
    }

    private static boolean appendTruncated(StringBuilder builder, String value) {
        int remaining = MAX_OUTPUT_CHARS - builder.length();
        if (remaining <= 0) {
            return false;
        }
        int length = value.length();
        if (length <= remaining) {
            builder.append(value);
            return true;
        }
        String suffix = "... (truncated, length=" + length + ")";
        // Example: 100 characters left and a 500-character string give the 27-character suffix
        // "... (truncated, length=500)" and a 73-character prefix, filling the cap exactly; with
        // less room than the suffix, the prefix is empty and the suffix is cut.
        int prefixLength = Math.max(0, remaining - suffix.length());
        if (prefixLength > 0) {
            builder.append(value, 0, prefixLength);
        }
        builder.append(suffix, 0, Math.min(suffix.length(), remaining - prefixLength));
        return false;
    }

    private static boolean appendClose(StringBuilder builder, char close, boolean truncated, int size) {
        if (truncated) {
            String marker = ", ... (truncated, size=" + size + ")";
            // keep leaves room for the marker and the close: for size=100 the marker is 27
            // characters and keep is 2020, so the builder ends at most at 2047 and the bracket
            // still fits. Trimming may cut into text written earlier, including nested content.
            int keep = Math.max(0, MAX_OUTPUT_CHARS - marker.length() - 1);
            if (builder.length() > keep) {
                builder.setLength(keep);
            }
            builder.append(marker);
        }
        // Without truncation, a full builder gets no closing bracket and false tells callers to
        // stop.
        if (builder.length() >= MAX_OUTPUT_CHARS) {
            return false;
        }
        builder.append(close);
        return true;
    }

    /**
     * Returns false if the object is already on the current path; otherwise records it.
     */
    private static boolean markVisited(Object value, IdentityHashMap<Object, Boolean> visiting) {
        if (visiting.containsKey(value)) {
            return false;
        }
        visiting.put(value, Boolean.TRUE);
        return true;
    }
}
