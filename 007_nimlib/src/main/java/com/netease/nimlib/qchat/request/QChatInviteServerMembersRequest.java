/*
 * Packs an invite request as a sequence of positional fields rather than one property map, so the
 * order of writes in packRequest is the body layout. The constructor stores the four arguments
 * unchanged, and packRequest writes them and then logs each value on its own line with service id
 * 24 and command id 36.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.List;

/**
 * 邀请成员进服请求
 */
public class QChatInviteServerMembersRequest extends BaseRequest {

    /**
     * serverId is always written first; accids, postscript and property follow in that fixed
     * order, accids and property only when non-null, a null postscript as an empty string.
     */
    private final long serverId;
    private final List<String> accids;
    private String postscript;
    private SparseValueMap property;

    public QChatInviteServerMembersRequest(long serverId, List<String> accids, String postscript, SparseValueMap property) {
        this.serverId = serverId;
        this.accids = accids;
        this.postscript = postscript;
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putLong(serverId);
        // Skipping a null list means postscript lands right after serverId, with no placeholder
        // for the missing collection.
        if (accids != null) {
            VarIntCodec.writeCollection(packetWriter, accids);
        }
        // The log line below prints the raw field, so a null postscript shows as null in the log
        // while an empty string is what gets written.
        packetWriter.putString(postscript == null ? "" : postscript);
        if (property != null) {
            packetWriter.putProperty(property);
        }

        NimLog.logSeparator("************ QChatInviteServerMembersRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestValue(getServiceId(), getCommandId(), "accids", accids);
        NimLog.logRequest(getServiceId(), getCommandId(), "postscript = " + postscript);
        // Unlike accids, property is logged through string concatenation, so the log shows its
        // toString form.
        NimLog.logRequest(getServiceId(), getCommandId(), "property = " + property);
        NimLog.logSeparator("************ QChatInviteServerMembersRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 36;
    }
}
