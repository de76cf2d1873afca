package com.netease.nrtc.utility;

/**
 * Takes a long value.
 */
public interface LongListener {
    void accept(long value);
}
