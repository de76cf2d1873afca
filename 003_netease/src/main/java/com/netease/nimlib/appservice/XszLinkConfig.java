package com.netease.nimlib.appservice;

import java.util.List;

/**
 * The custom (xsz) link of an app service configuration: the link, its backups and its WebSocket
 * links, as AppServiceConfigFactory reads them.
 */
public final class XszLinkConfig {

    private final String xszLink;

    private final List<String> xszLinkBackups;

    private final List<String> xszWebSocketLinks;

    public XszLinkConfig(String xszLink, List<String> xszLinkBackups, List<String> xszWebSocketLinks) {
        this.xszLink = xszLink;
        this.xszLinkBackups = xszLinkBackups;
        this.xszWebSocketLinks = xszWebSocketLinks;
    }

    public String getXszLink() {
        return xszLink;
    }

    public List<String> getXszLinkBackups() {
        return xszLinkBackups;
    }

    public List<String> getXszWebSocketLinks() {
        return xszWebSocketLinks;
    }
}
