package com.netease.nrtc.engine.impl;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Direct buffers and reference counts of objects the media engine hands over by handle.
 */
public final class JniCommon {

    private static final Map<Long, Integer> refs = new HashMap<>();

    private JniCommon() {
    }

    public static synchronized void AddRef(long handle) {
        Integer count = refs.get(handle);
        refs.put(handle, count == null ? 1 : count + 1);
    }

    public static synchronized void ReleaseRef(long handle) {
        Integer count = refs.get(handle);
        if (count == null || count <= 1) {
            refs.remove(handle);
        } else {
            refs.put(handle, count - 1);
        }
    }

    public static ByteBuffer allocateNativeByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size);
    }

    /**
     * Direct buffers are reclaimed with their last reference.
     */
    public static void freeNativeByteBuffer(ByteBuffer buffer) {
    }
}
