/*
 * Builds the packet that accepts a user's application to join a server. The constructor only
 * stores the server ID, the applicant's accid and an optional property map. packRequest then
 * writes them into a new PackWriter in that order, logs them and returns the writer. getServiceId
 * and getCommandId return the fixed pair 24 and 40, which tags this request in the log lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】同意申请加入服务器
 */
public class AcceptServerApplyRequest extends BaseRequest {

    private final long serverId;
    private final String accid;
    private SparseValueMap property;

    public AcceptServerApplyRequest(long serverId, String accid, SparseValueMap property) {
        this.serverId = serverId;
        this.accid = accid;
        this.property = property;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();

        // 服务器ID
        writer.putLong(serverId);
        // 申请者accid
        writer.putString(accid);
        // A null property map writes nothing, so the packet then ends right after the accid
        // string; the log line still prints "property = null".
        if (property != null) {
            writer.putProperty(property);
        }

        NimLog.logBanner("************ QChatAcceptServerApplyRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequest(getServiceId(), getCommandId(), "accid = " + accid);
        NimLog.logRequest(getServiceId(), getCommandId(), "property = " + property);
        NimLog.logBanner("************ QChatAcceptServerApplyRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 40;
    }
}
