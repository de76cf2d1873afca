/*
 * Writes a property map built by the caller as the body of the request for updating a server
 * member's ban state. The class adds no fields of its own; packRequest writes the map and then
 * logs it between begin and end lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 更新服务器成员禁言状态请求
 */
public class QChatUpdateServerMemberBanRequest extends BaseRequest {

    /**
     * Held by reference, so the caller's map as it stands when packRequest runs is what gets
     * written.
     */
    private final SparseValueMap property;

    public QChatUpdateServerMemberBanRequest(SparseValueMap property) {
        this.property = property;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 104;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatUpdateServerMemberBanRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatUpdateServerMemberBanRequest end ****************");
        return packet;
    }
}
