/*
 * Holds process-wide settings: service endpoint addresses and on/off switches. The fields are
 * public static and non-final, so any code can change them at runtime. LogUploader reads
 * UPLOAD_LOG_URL and isUploadLog.
 */
package com.netease.neliveplayer.proxy.config;

public class NEPlayerConfig {
    public static String SERVER_ENV = "rel";
    public static String GSLB_URL = "http://gslb.live.example/getpullurl";
    public static String STATISTICS_URL = "http://statistic.live.example/sdkstats/report/type=4?version=1";
    public static String UPLOAD_LOG_URL= "http://sdkstats.live.example/sdklog/uploadsdklog";
    public static String HW_WHITELIST_URL= "http://sdkrules.live.example/sdk/h265WhiteList/uploadRecord";
    public static String DOWNLOAD_LIBS_URL = "http://downloads.example/package/";
    public static boolean isConnectGslb = true;
    public static boolean isCollectStatistics = true;
    public static boolean isUploadLog = true;


}
