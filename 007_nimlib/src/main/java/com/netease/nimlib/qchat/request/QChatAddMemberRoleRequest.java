/*
 * Turns a param object into the property map for adding custom permissions for a channel member.
 * The constructor fills the map from the param once, and packRequest writes the map and then logs
 * it between begin and end lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatAddMemberRoleParam;

/**
 * 为频道成员添加定制权限
 */
public class QChatAddMemberRoleRequest extends BaseRequest {
    private final SparseValueMap property;

    public QChatAddMemberRoleRequest(QChatAddMemberRoleParam param) {
        property = new SparseValueMap();
        // Key 1 holds the server id, key 3 the account id and key 4 the channel id. Each value is
        // put exactly as its getter returns it, with no unboxing.
        property.put(1, param.getServerId());
        property.put(3, param.getAccid());
        property.put(4, param.getChannelId());
    }


    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 69;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatAddMemberRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatAddMemberRoleRequest end ****************");
        return packet;
    }
}
