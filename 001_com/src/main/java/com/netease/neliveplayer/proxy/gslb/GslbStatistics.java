/*
 * Mutable record of timing, status and error figures for one request. Its fields are public and
 * have no checks, and toString prints all of them in declaration order for logging.
 */
package com.netease.neliveplayer.proxy.gslb;

/**
 * 统计信息Model类
 */

public final class GslbStatistics
{
    /**
     * 用户请求gslb的时间
     */
    public long userRequestTime;
    /**
     * 发起http请求的开始时间
     */
    public long httpStartTime;
    /**
     * http请求接受返回结果的时间
     */
    public long httpEndTime;
    /**
     * 本地排序是否开启
     */
    public int  localSortEnable;
    /**
     * 本地排序结束时间
     */
    public long localSortEndTime;
    /**
     * http请求返回的httpcode
     */
    public int  httpStatusCode;
    /**
     * 错误码
     */
    public int  errorCode;
    /**
     * 结果是否与服务端返回的不同
     */
    public int resultDiffFromServer;

    /**
     * The printed label reads GslbStatisticsModel rather than the class name, so searches in logs
     * must use that text; the two int flags print as numbers, not booleans.
     */
    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("GslbStatisticsModel{");
        sb.append("userRequestTime=").append(userRequestTime);
        sb.append(", httpStartTime=").append(httpStartTime);
        sb.append(", httpEndTime=").append(httpEndTime);
        sb.append(", localSortEnable=").append(localSortEnable);
        sb.append(", localSortEndTime=").append(localSortEndTime);
        sb.append(", httpStatusCode=").append(httpStatusCode);
        sb.append(", errorCode=").append(errorCode);
        sb.append(", resultDiffFromServer=").append(resultDiffFromServer);
        sb.append('}');
        return sb.toString();
    }
}
