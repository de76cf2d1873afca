/*
 * Plain mutable record of one stream source: URL, priority, source type (default unknown) and
 * connect time.
 */
package com.netease.neliveplayer.proxy.statistics;

import com.netease.neliveplayer.proxy.gslb.NEGslbOutParam;

public final class SourceInfo {
    public String url;
    public int priority;
    public NEGslbOutParam.SourceType sourceType = NEGslbOutParam.SourceType.unknown;
    public int useTime;
}
