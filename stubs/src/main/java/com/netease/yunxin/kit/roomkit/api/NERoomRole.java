/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

/**
 * A member's role in a room, by name.
 */
public class NERoomRole {

    private final String name;

    public NERoomRole(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
