/*
 * One row of the upload_log table, in its column order.
 */
package com.netease.neliveplayer.proxy.uplog;

public final class UploadLogEntry
{
    public int    id;
    public String sdkInfo;
    public String sdkLog;
    public int    status;
    public String createTime;
}
