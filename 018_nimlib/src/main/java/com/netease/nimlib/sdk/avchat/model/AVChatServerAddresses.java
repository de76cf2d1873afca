package com.netease.nimlib.sdk.avchat.model;

/**
 * 音视频服务器地址信息
 */
public class AVChatServerAddresses {
    /**
     * 功能服务器地址
     */
    public String functionServer;
    /**
     * 网络探测服务器
     */
    public String netDetectServer;
    /**
     * 统计服务器
     */
    public String statisticsServer;
    /**
     * 房间地址
     */
    public String roomServer;

    /**
     * 兼容性服务器地址
     */
    public String compatServer;

    /**
     * The file server's LBS, default upload and token addresses, the relogin-config server and the
     * event-report server, handed on to the engine with the others.
     */
    public String nosLbsServer;

    public String nosDefaultUploadSever;

    public String nosTokenServer;

    public String reLoginConfigServer;

    public String eventReportServer;
}
