package com.netease.neliveplayer.misc;

/**
 * Input the engine reads a stream through instead of its own: open, read, seek and close.
 * Negative results are errors.
 */
public interface IAndroidIO {

    int open(String url);

    int read(byte[] buffer, int size);

    long seek(long offset, int whence);

    int close();
}
