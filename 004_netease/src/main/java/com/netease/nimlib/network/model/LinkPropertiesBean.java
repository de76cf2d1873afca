package com.netease.nimlib.network.model;

import android.net.LinkProperties;

/**
 * One change of the link's properties as LinkPropertiesRecorder keeps it: the interface, its
 * addresses and DNS servers, and when it came.
 */
public class LinkPropertiesBean {

    private final String description;

    private final long time = System.currentTimeMillis();

    public LinkPropertiesBean(LinkProperties linkProperties) {
        description = linkProperties.getInterfaceName() + " " + linkProperties.getLinkAddresses() + " dns "
                + linkProperties.getDnsServers();
    }

    @Override
    public String toString() {
        return "LinkPropertiesBean{" + description + ", time=" + time + '}';
    }
}
