/*
 * Plain proxy settings held in public mutable fields; scheme starts as "socks5" and port as 0
 * until they are assigned.
 */
package com.netease.nimlib.sdk.avchat.model;

/**
 * 客户端引擎网络代理参数
 */

public class AVChatNetworkProxy {

    private static final String SOCKS5 = "socks5";
    private static final String NRTC_PROXY = "nrtc_proxy";

    public String scheme = SOCKS5;
    public String userName;
    public String userPassword;
    public String host;
    public int port;
}
