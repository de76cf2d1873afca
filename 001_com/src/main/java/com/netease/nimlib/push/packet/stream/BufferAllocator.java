/*
 * Hands out heap byte buffers of the requested capacity; PackWriter gets its starting 1 KiB buffer
 * here.
 */
package com.netease.nimlib.push.packet.stream;

import java.nio.ByteBuffer;

public class BufferAllocator {

    static BufferAllocator instance = new BufferAllocator();

    public static ByteBuffer allocate(int capacity) {
        return ByteBuffer.allocate(capacity);
    }
}
