/*
 * Pairs a parameter name with the Class of its value, so a key carries the type a lookup should
 * expect. The constructor refuses a null name or type, which lets equals and hashCode use both
 * fields without null checks.
 */
package com.netease.nrtc.engine.rawapi;

import java.io.Serializable;

/**
 * A parameter key: its name and the type of its value. Keys are equal when both are.
 */
public class RtcKey<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Class<T> type;

    public RtcKey(String name, Class<T> type) {
        if (name == null || type == null) {
            throw new IllegalArgumentException("name and type must not be null");
        }
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both parts match, so the same name with Integer and with String gives
        // two different keys.
        return obj instanceof RtcKey && ((RtcKey) obj).name.equals(name) && ((RtcKey) obj).type.equals(type);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + type.hashCode();
    }
}
