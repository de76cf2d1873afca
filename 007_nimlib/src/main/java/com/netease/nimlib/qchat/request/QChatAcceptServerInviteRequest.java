/*
 * Builds the request that accepts an invitation to a server. packRequest writes the server id, the
 * account id and, when one was given, an extra property map into a single PackWriter, then logs
 * each value under the request's service and command ids. All three values are fixed by the
 * constructor and read only by packRequest.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 接受服务器邀请
 */
public class QChatAcceptServerInviteRequest extends BaseRequest {

    private final long serverId;
    private final String accid;
    private SparseValueMap packet;

    public QChatAcceptServerInviteRequest(long serverId, String accid, SparseValueMap packet) {
        this.serverId = serverId;
        this.accid = accid;
        this.packet = packet;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeLong(serverId);
        writer.writeString(accid);
        // The values are written one after another in the order serverId, accid, property, so
        // reordering these calls changes the byte layout. A null property is left out of the
        // payload entirely, although the log line below still prints it as null.
        if (packet != null) {
            writer.writeProperty(packet);
        }
        NimLog.logMarker("************ QChatAcceptServerInviteRequest begin ****************");
        NimLog.logRequestLine(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestLine(getServiceId(), getCommandId(), "accid = " + accid);
        NimLog.logRequestLine(getServiceId(), getCommandId(), "property = " + packet);
        NimLog.logMarker("************ QChatAcceptServerInviteRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 37;
    }
}
