/*
 * Immutable descriptor of a source: a non-null key used for equality and log messages, an integer
 * priority for ordering, and the parser used by FileCompat and loadSection.
 */
package com.netease.nrtc.config.base;

import com.netease.nrtc.config.parser.CompatParser;

public class CompatInfo implements Comparable {

    public final int priority;

    public final CompatParser parser;

    public final String key;

    public CompatInfo(String name, int p, CompatParser parser) {
        if (name == null) {
            throw new IllegalArgumentException("null key is invalid");
        }
        this.key = name;
        this.priority = p;
        this.parser = parser;
    }

    /**
     * Returns the raw difference, e.g. priorities 5 and 2 give 3, so the lower priority sorts
     * first.
     */
    public int comparePriority(CompatInfo other) {
        if (this == other) {
            return 0;
        }
        return priority - other.priority;
    }

    @Override
    public int compareTo(Object other) {
        return comparePriority((CompatInfo) other);
    }

    /**
     * Equality looks only at key, so two infos with the same key but different priorities are
     * equal while comparePriority can be nonzero.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if ((o instanceof CompatInfo) && key.equals(((CompatInfo) o).key)) {
            return true;
        }

        return false;
    }
}
