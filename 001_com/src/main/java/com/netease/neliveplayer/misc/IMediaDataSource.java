package com.netease.neliveplayer.misc;

import java.io.IOException;

/**
 * Media data the app supplies from memory or its own store.
 */
public interface IMediaDataSource {

    /**
     * Reads up to size bytes from position into buffer at offset; -1 at the end.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
