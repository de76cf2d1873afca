package com.netease.nimlib.push.net.lbs;

import android.text.TextUtils;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * One address of the IM link, "host:port" (an IPv6 host in brackets), with the kind of link it is
 * for, and whether a login has used it.
 */
public class LbsLink {

    /**
     * The kinds of IM link.
     */
    public enum LbsLinkType {
        TCP,
        TLS,
        QUIC,
        WEBSOCKET;

        /**
         * The kind's name, as the statistics listeners are told it.
         */
        public String getOperationType() {
            return name();
        }
    }

    public String ip;

    public int port;

    private LbsLinkType linkType = LbsLinkType.TCP;

    private boolean used;

    private long connectTimeout;

    /**
     * The login whose link this is, for the reports about it.
     */
    private String loginTaskId;

    /**
     * The server settings (SDKOptions.serverConfig) the link is made with.
     */
    private ServerAddresses config;

    public LbsLink(String address) {
        String text = address == null ? "" : address.trim();
        String portText = null;
        if (text.startsWith("[")) {
            int end = text.indexOf(']');
            ip = text.substring(1, end > 0 ? end : text.length());
            String rest = end > 0 ? text.substring(end + 1) : "";
            portText = rest.startsWith(":") ? rest.substring(1) : null;
        } else {
            int colon = text.lastIndexOf(':');
            boolean hostAndPort = colon > 0 && text.indexOf(':') == colon;
            ip = hostAndPort ? text.substring(0, colon) : text;
            portText = hostAndPort ? text.substring(colon + 1) : null;
        }
        try {
            port = portText == null ? 0 : Integer.parseInt(portText.trim());
        } catch (NumberFormatException e) {
            port = 0;
        }
    }

    public LbsLink(String ip, int port) {
        this.ip = ip == null ? "" : ip;
        this.port = port;
    }

    public LbsLink(String ip, int port, LbsLinkType linkType) {
        this(ip, port);
        this.linkType = linkType;
    }

    public LbsLink(LbsLink other) {
        if (other != null) {
            ip = other.ip;
            port = other.port;
            linkType = other.linkType;
            used = other.used;
            connectTimeout = other.connectTimeout;
            loginTaskId = other.loginTaskId;
            config = other.config;
        } else {
            ip = "";
        }
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public LbsLinkType getLinkType() {
        return linkType;
    }

    public void setLinkType(LbsLinkType linkType) {
        this.linkType = linkType;
    }

    /**
     * How long a connect to this address may take, in milliseconds; 0 leaves it to the link.
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getLoginTaskId() {
        return loginTaskId;
    }

    public void setLoginTaskId(String loginTaskId) {
        this.loginTaskId = loginTaskId;
    }

    public void setConfig(ServerAddresses config) {
        this.config = config;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    /**
     * A host and a port are there.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(ip) && port > 0;
    }

    public String describe() {
        return linkType + "{" + toSimpleString(this) + ", used=" + used + ", isValid=" + isValid() + "}";
    }

    public static String describe(LbsLink link) {
        return link == null ? "null" : link.describe();
    }

    public static String describeLink(LbsLink link) {
        return describe(link);
    }

    public static String toSimpleString(LbsLink link) {
        if (link == null) {
            return "null";
        }
        return (link.ip != null && link.ip.indexOf(':') >= 0 ? "[" + link.ip + "]" : link.ip) + ":" + link.port;
    }

    @Override
    public String toString() {
        return toSimpleString(this);
    }
}
