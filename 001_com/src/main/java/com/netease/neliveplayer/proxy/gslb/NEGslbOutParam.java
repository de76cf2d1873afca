/*
 * Mutable result holder with a URL, an IP list, server info, a CDN name and candidates, start and
 * end times, a success flag and statistics.
 */
package com.netease.neliveplayer.proxy.gslb;

import java.util.List;

import org.json.JSONArray;

public final class NEGslbOutParam
{
    public String url;
    public JSONArray ipList;
    public StreamRules serverInfo;
    public long startTime;
    public String cdnName;
    public List<ServerChooser.Candidate> cdnList;
    public long endTime;
    public boolean success;
    public GslbStatistics statistics;

    /**
     * Trailing comments give each constant's ordinal; the CDN kinds below carry none.
     */
    public enum SourceType
    {
        ws,//0
        dnlive,//1
        yfcloud,//2
        webrtc,//3
        netease,//4
        unknown,//5
    }
    public enum CND_TYPE
    {
        NULL,
        WANGSU,
        DILIAN,
        YFCLOUD,
        SERVER_AUTO,
    }
}
