/*
 * Packs a rejection of a join application as positional fields: serverId, accid, postscript, then
 * property when present. The constructor stores the arguments as given; packRequest writes them in
 * that order and logs each one, with service id 24 and command id 41.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 拒绝加入服组申请请求
 */
public class QChatRejectServerApplyRequest extends BaseRequest {

    private final long serverId;
    private final String accid;
    private String postscript;
    private SparseValueMap property;

    public QChatRejectServerApplyRequest(long serverId, String accid, String postscript, SparseValueMap property) {
        this.serverId = serverId;
        this.accid = accid;
        this.postscript = postscript;
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putLong(serverId);
        packetWriter.putString(accid);
        // A null postscript still fills its slot as an empty string, which keeps property in
        // fourth position.
        if (postscript == null) {
            packetWriter.putString("");
        } else {
            packetWriter.putString(postscript);
        }
        // Property is the last field, so leaving it out when null drops only the tail of the body.
        if (property != null) {
            packetWriter.putProperty(property);
        }

        NimLog.logSeparator("************ QChatRejectServerApplyRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequest(getServiceId(), getCommandId(), "accid = " + accid);
        // Logs the raw field, so a null postscript appears as null here even though an empty
        // string was written.
        NimLog.logRequest(getServiceId(), getCommandId(), "postscript = " + postscript);
        NimLog.logRequest(getServiceId(), getCommandId(), "property = " + property);
        NimLog.logSeparator("************ QChatRejectServerApplyRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 41;
    }
}
