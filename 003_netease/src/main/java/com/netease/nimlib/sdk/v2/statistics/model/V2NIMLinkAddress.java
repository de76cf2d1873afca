package com.netease.nimlib.sdk.v2.statistics.model;

/**
 * IP 地址和端口
 */
public class V2NIMLinkAddress {

    /**
     * IP 地址
     */
    private String ip;

    /**
     * 是否为 IPv6 地址
     */
    private boolean isIpv6;

    /**
     * 是否为多线链接
     */
    private boolean isMultiConnect = false;

    /**
     * 是否为快速链接
     */
    private boolean isQuickConnect = false;

    /**
     * 链接的域名
     */
    private String link;

    /**
     * 链接的类型
     */
    private String linkType;

    /**
     * 端口
     */
    private int port;

    /**
     * Leaves ip, link and linkType null, port 0 and every flag false.
     */
    public V2NIMLinkAddress() {
    }

    /**
     * Parameter order differs from field order: port comes second, so positional calls must pass
     * ip, then port, then isIpv6, isMultiConnect, isQuickConnect, link and linkType.
     */
    public V2NIMLinkAddress(String ip, int port, boolean isIpv6, boolean isMultiConnect, boolean isQuickConnect, String link, String linkType) {
        this.ip = ip;
        this.isIpv6 = isIpv6;
        this.isMultiConnect = isMultiConnect;
        this.isQuickConnect = isQuickConnect;
        this.link = link;
        this.linkType = linkType;
        this.port = port;
    }

    /**
     * 获取 IP 地址：可以为IPv4或 IPv6 地址
     *
     * @return 返回 IP 地址
     */
    public String getIp() {
        return ip;
    }

    /**
     * 是否为 IPv6 地址
     *
     * @return true：是 IPv6 地址
     */
    public boolean isIpv6() {
        return isIpv6;
    }

    /**
     * 是否为多线链接
     *
     * @return true：是多线链接
     */
    public boolean isMultiConnect() {
        return isMultiConnect;
    }

    /**
     * 是否为快速链接
     *
     * @return true：是快速链接
     */
    public boolean isQuickConnect() {
        return isQuickConnect;
    }

    /**
     * 获取链接的域名
     *
     * @return 返回链接的域名
     */
    public String getLink() {
        return link;
    }

    /**
     * 获取链接的类型
     *
     * @return 返回链接的类型
     */
    public String getLinkType() {
        return linkType;
    }

    /**
     * 获取端口
     *
     * @return 返回端口
     */
    public int getPort() {
        return port;
    }

}
