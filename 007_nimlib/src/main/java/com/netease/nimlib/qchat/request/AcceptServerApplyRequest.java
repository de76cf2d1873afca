package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】同意申请加入服务器
 */
public class AcceptServerApplyRequest extends BaseRequest {

    private final long serverId;
    private final String accid;
    private MessagePacket property;

    /**
     * property may be null; it is then left out of the packet.
     */
    public AcceptServerApplyRequest(long serverId, String accid, MessagePacket property) {
        this.serverId = serverId;
        this.accid = accid;
        this.property = property;
    }

    public PacketWriter buildPacket() {
        // Fields are positional: serverId, then accid, then the optional property. The reader
        // depends on this order.
        PacketWriter writer = new PacketWriter();

        // 服务器ID
        writer.putLong(serverId);
        // 申请者accid
        writer.putString(accid);
        // The optional part goes last, so leaving it out does not shift serverId or accid.
        if (property != null) {
            writer.putProperty(property);
        }

        NimLog.logBanner("************ QChatAcceptServerApplyRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommand(), "serverId = " + serverId);
        NimLog.logRequest(getServiceType(), getCommand(), "accid = " + accid);
        NimLog.logRequest(getServiceType(), getCommand(), "property = " + property);
        NimLog.logBanner("************ QChatAcceptServerApplyRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        // Every request in this package returns service type 24; together with the command it
        // identifies the request.
        return 24;
    }

    @Override
    public byte getCommand() {
        return 40;
    }
}
