package com.netease.nrtc.sdk;

/**
 * Plain holder for the public server address strings; fields have no defaults and stay null until
 * assigned.
 */
public class NRtcServerAddresses {

    public String channelServer;

    public String roomServer;

    public String nosDefaultUploadSever;

    public String nosTokenServer;

    public String nosLbsServer;

    public String functionServer;//动态参数配置功能服务器

    public String netDetectServer;//网络探测服务器

    public String statisticsServer;//数据统计服务器

    public String compatServer; // 兼容性配置服务器

    public String reLoginConfigServer;

}
