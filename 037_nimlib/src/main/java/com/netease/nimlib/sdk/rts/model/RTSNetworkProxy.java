/*
 * Plain data holder for proxy credentials, host and port, with the scheme defaulting to "socks5".
 */
package com.netease.nimlib.sdk.rts.model;

public class RTSNetworkProxy {

    private static final String SOCKS5 = "socks5";

    public String userName;
    public String userPassword;
    public String host;
    public int port;

    public String scheme = SOCKS5;

}
