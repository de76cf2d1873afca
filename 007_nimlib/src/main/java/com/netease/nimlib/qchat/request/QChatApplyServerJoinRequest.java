/*
 * Serializes a request to apply to join a server. packRequest writes three fields in a fixed
 * order: the server id, a postscript string and an optional property map. It then logs each value
 * between two divider lines. Each call builds a new writer from the stored fields.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 申请加入服务器 RequestData
 */
public class QChatApplyServerJoinRequest extends BaseRequest {

    private long serverId;

    private String postscript;

    private SparseValueMap property;

    public QChatApplyServerJoinRequest(long serverId, String postscript, SparseValueMap property) {
        this.serverId = serverId;
        this.postscript = postscript;
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeLong(serverId);

        // A null postscript is written as an empty string, so the string slot is always present.
        // The log line further down still prints the raw field, so it shows null in that case.
        if (postscript == null) {
            writer.writeString("");
        } else {
            writer.writeString(postscript);
        }

        // When property is null, nothing is written after the string and the packet ends with the
        // postscript.
        if (property != null) {
            writer.writePacket(property);
        }

        NimLog.logDivider("************ QChatApplyServerJoinRequest begin ****************");
        NimLog.logProtocol(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logProtocol(getServiceId(), getCommandId(), "postscript = " + postscript);
        NimLog.logProtocol(getServiceId(), getCommandId(), "property = " + property);
        NimLog.logDivider("************ QChatApplyServerJoinRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 39;
    }
}
