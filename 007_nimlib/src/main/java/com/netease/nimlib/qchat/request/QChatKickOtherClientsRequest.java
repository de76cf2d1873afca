package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.writer.PacketUtils;
import com.netease.nimlib.push.packet.writer.PacketWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a list of device ids with service 24, command 9.
 */
public class QChatKickOtherClientsRequest extends BaseRequest {

    private final List<String> deviceIds;

    public QChatKickOtherClientsRequest(List<String> deviceIds) {
        // Copied so later edits to the caller's list do not change what is sent; a null list
        // throws NullPointerException here.
        this.deviceIds = new ArrayList<>(deviceIds);
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        PacketUtils.writeList(packetWriter, deviceIds);

        NimLog.logSeparator("************ QChatKickOtherClientsRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "deviceIds", deviceIds);
        NimLog.logSeparator("************ QChatKickOtherClientsRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
