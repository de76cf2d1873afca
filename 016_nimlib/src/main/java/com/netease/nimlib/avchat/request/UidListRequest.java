/*
 * Packs a channel name followed by a list of numeric uids, under service 9, command 16. Both
 * references are final and are set once in the constructor.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.Request;
import com.netease.nimlib.push.packet.marshal.Pack;
import com.netease.nimlib.push.packet.marshal.PackHelper;

import java.util.List;

public class UidListRequest extends Request {

    private final String channelName;
    private final List<Long> uidList;

    public UidListRequest(String channelName, List<Long> uidList) {
        this.uidList = uidList;
        this.channelName = channelName;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        packet.put(channelName);
        PackHelper.packList(packet, uidList);
        return packet;
    }

    @Override
    public byte getServiceType() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
