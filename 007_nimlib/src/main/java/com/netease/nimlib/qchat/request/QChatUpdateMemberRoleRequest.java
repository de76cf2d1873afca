/*
 * Turns a param object into the property map for updating a channel member's custom permissions.
 * The constructor fills all four keys, converting the resource auths through
 * QChatMessageConverter. packRequest writes the map and then logs it between begin and end lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMemberRoleParam;

/**
 * 更新频道成员的定制权限
 */
public class QChatUpdateMemberRoleRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatUpdateMemberRoleRequest(QChatUpdateMemberRoleParam param) {
        property = new SparseValueMap();
        // Here the account id sits under key 2, whereas QChatAddMemberRoleRequest puts it under
        // key 3; keys 1 and 3 hold the server id and channel id.
        property.put(1, param.getServerId());
        property.put(2, param.getAccid());
        property.put(3, param.getChannelId());
        // Key 4 is put with no null check, whatever convertResourceAuths returns for the param's
        // resource auths.
        property.put(4, QChatMessageConverter.convertResourceAuths(param.getResourceAuths()));
    }


    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 71;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatUpdateMemberRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatUpdateMemberRoleRequest end ****************");
        return packet;
    }
}
