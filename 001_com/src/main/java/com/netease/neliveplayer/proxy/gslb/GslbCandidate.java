/*
 * Plain holder grouping a validity flag, result, timestamp and priority.
 */
package com.netease.neliveplayer.proxy.gslb;

public final class GslbCandidate
{
    boolean valid;
    NEGslbOutParam result;
    long timestamp;
    int  priority;
}
