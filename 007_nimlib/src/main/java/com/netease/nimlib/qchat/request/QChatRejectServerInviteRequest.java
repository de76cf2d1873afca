/*
 * Builds the decline-invitation body from positional fields in a fixed order: serverId, accid,
 * postscript, and property if non-null. The field layout matches QChatRejectServerApplyRequest;
 * only the command id, 38 under service id 24, differs.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 拒绝加入服组邀请请求
 */
public class QChatRejectServerInviteRequest extends BaseRequest {

    private final long serverId;
    private final String accid;
    private String postscript;
    private SparseValueMap property;

    public QChatRejectServerInviteRequest(long serverId, String accid, String postscript, SparseValueMap property) {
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
        // Null is replaced with an empty string so the postscript slot is never skipped and the
        // field after it keeps its place.
        if (postscript == null) {
            packetWriter.putString("");
        } else {
            packetWriter.putString(postscript);
        }
        // Being last, property can be omitted when null without shifting any earlier field.
        if (property != null) {
            packetWriter.putProperty(property);
        }

        NimLog.logSeparator("************ QChatRejectServerInviteRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequest(getServiceId(), getCommandId(), "accid = " + accid);
        // The log shows the stored value, so null is printed as null while the body carried an
        // empty string.
        NimLog.logRequest(getServiceId(), getCommandId(), "postscript = " + postscript);
        NimLog.logRequest(getServiceId(), getCommandId(), "property = " + property);
        NimLog.logSeparator("************ QChatRejectServerInviteRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 38;
    }
}
