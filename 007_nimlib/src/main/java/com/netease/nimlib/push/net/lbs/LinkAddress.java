package com.netease.nimlib.push.net.lbs;

/**
 * A link server's address, from its "host:port" text.
 */
public class LinkAddress {

    private final String host;

    private final int port;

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

    public boolean isValid() {
        return host != null && !host.isEmpty() && port > 0 && port < 65536;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
