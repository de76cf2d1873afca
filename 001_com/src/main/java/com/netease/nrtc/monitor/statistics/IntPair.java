/*
 * Mutable pair of two public int fields with no behaviour.
 */
package com.netease.nrtc.monitor.statistics;

public class IntPair {
    public int  first;
    public int  second;
}
