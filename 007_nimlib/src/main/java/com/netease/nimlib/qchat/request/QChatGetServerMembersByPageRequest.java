/*
 * Builds a paged request for a server's member list. The constructor puts the server id (key 1),
 * the time tag (key 2) and an optional limit (key 3) into one map, and packRequest writes and logs
 * that map.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 分页获取服务器成员列表
 */
public class QChatGetServerMembersByPageRequest extends BaseRequest {

    private final SparseValueMap packet = new SparseValueMap();

    public QChatGetServerMembersByPageRequest(long serverId, long timeTag, Integer limit) {
        packet.putLong(1, serverId);
        packet.putLong(2, timeTag);
        // A null limit leaves key 3 unset instead of sending some default value, so the server's
        // own default applies.
        if (limit != null) {
            packet.putInt(3, limit.intValue());
        }
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetServerMembersByPageRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetServerMembersByPageRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 47;
    }
}
