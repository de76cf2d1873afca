/*
 * Builds the list-query request for service 6, command 10. Its body is a single property map that
 * the caller supplies through setPacket, and QueryDocListResponse carries the answer.
 */
package com.netease.nimlib.document.protocol.packet.request.impl;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.PropertyMap;

public class QueryDocListRequest extends Request {

    private PropertyMap packet;

    @Override
    public Pack toPacket() {
        // setPacket must be called before toPacket, because the stored map is written into the
        // body as it is.
        Pack packet = new Pack();
        packet.put(this.packet);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    public void setPacket(PropertyMap packet) {
        this.packet = packet;
    }
}
