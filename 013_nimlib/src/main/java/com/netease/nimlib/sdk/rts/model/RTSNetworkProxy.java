/*
 * Plain mutable holder of proxy settings; scheme defaults to socks5 and the other fields start
 * unset.
 */
package com.netease.nimlib.sdk.rts.model;

public class RTSNetworkProxy {
    private static final String SOCKS5 = "socks5";
    /** 代理类型，目前仅提供socks5代理*/
    public String scheme = SOCKS5;
    /** 代理地址*/
    public String host;
    /** 代理端口*/
    public int port;
    /** 代理用户名*/
    public String userName;
    /** 代理密码*/
    public String userPassword;
}
