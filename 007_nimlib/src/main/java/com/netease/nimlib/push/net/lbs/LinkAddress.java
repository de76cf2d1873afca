package com.netease.nimlib.push.net.lbs;

/**
 * A link server's address, from its "host:port" text.
 */
public class LinkAddress {

    public final String host;

    public final int port;

    public LinkAddress(String address) {
        String h = null;
        int p = -1;
        if (address != null) {
            int colon = address.lastIndexOf(':');
            if (colon > 0) {
                h = address.substring(0, colon);
                try {
                    p = Integer.parseInt(address.substring(colon + 1));
                } catch (NumberFormatException ignored) {
                    // left invalid
                }
            }
        }
        this.host = h;
        this.port = p;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Whether the host is an IPv6 address.
     */
    public boolean getIpVersion() {
        return host != null && host.indexOf(':') >= 0;
    }

    /**
     * Whether the address is one of a multi-link set: the IM link here is one address.
     */
    public boolean getTransportType() {
        return false;
    }

    /**
     * Whether the address came from a quick connect: the IM link here connects to its settings' address.
     */
    public boolean getProxy() {
        return false;
    }

    /**
     * The kind of link the address is for: the IM link here is TCP.
     */
    public LbsLink.LbsLinkType getLinkMode() {
        return LbsLink.LbsLinkType.TCP;
    }

    public boolean isValid() {
        return host != null && !host.isEmpty() && port > 0 && port < 65536;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
