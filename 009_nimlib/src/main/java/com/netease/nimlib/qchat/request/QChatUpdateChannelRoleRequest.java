/*
 * Converts a channel-role update into a property map once, in the constructor, using the
 * parameter's values at that moment. packRequest only wraps and logs that prebuilt map, sent as
 * service 24, command 67.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelRoleParam;

public class QChatUpdateChannelRoleRequest extends BaseRequest {

    private final SparseValueMap properties;

    public QChatUpdateChannelRoleRequest(QChatUpdateChannelRoleParam param) {
        properties = new SparseValueMap();
        properties.put(1, param.getServerId());
        // In this map the role id sits at tag 2 and the channel id at tag 3.
        properties.put(2, param.getRoleId());
        properties.put(3, param.getChannelId());
        // Tag 4 holds whatever ProtocolHelper.convertResourceAuths returns for the permission set,
        // so that encoding is decided there and not in this class.
        properties.put(4, QChatMessageConverter.convertResourceAuths(param.getResourceAuths()));
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateChannelRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateChannelRoleRequest end ****************");
        // Repeated calls return new packs from the same unchanged map.
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 67;
    }
}
