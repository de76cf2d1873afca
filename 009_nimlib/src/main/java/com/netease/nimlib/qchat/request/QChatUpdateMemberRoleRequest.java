/*
 * Converts a member's channel permission update into a property map once, at construction, and
 * packRequest wraps and logs it as service 24, command 71.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMemberRoleParam;

public class QChatUpdateMemberRoleRequest extends BaseRequest {

    private final SparseValueMap properties;

    public QChatUpdateMemberRoleRequest(QChatUpdateMemberRoleParam param) {
        properties = new SparseValueMap();
        properties.put(1, param.getServerId());
        // Tag 2 carries param.getAccid(), where the channel-role request puts a role id. The tag
        // layout is otherwise the same.
        properties.put(2, param.getAccid());
        properties.put(3, param.getChannelId());
        // The permission set is stored in whatever form ProtocolHelper.convertResourceAuths
        // produces.
        properties.put(4, QChatMessageConverter.convertResourceAuths(param.getResourceAuths()));
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateMemberRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateMemberRoleRequest end ****************");
        // The map never changes after construction, so packing twice yields the same content.
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 71;
    }
}
