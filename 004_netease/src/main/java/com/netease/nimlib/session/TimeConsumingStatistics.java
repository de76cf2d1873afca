package com.netease.nimlib.session;

/**
 * The timings of a message's trip that a message carries along; nothing in the build records
 * any.
 */
public class TimeConsumingStatistics {
}
