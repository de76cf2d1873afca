package com.netease.nrtc.event.network;

import com.netease.nrtc.event.RtcEvent;

/**
 * The public address the device is seen from changed.
 */
public class PublicIpEvent extends RtcEvent {

    public PublicIpEvent(long channel, String ip) {
        put("cid", channel);
        put("ip", ip);
    }

    @Override
    public String name() {
        return "public_ip";
    }
}
