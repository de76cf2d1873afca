/*
 * Builds the body for updating a server role from a param. The server id, role id and converted
 * resource auths are always put, while name, icon, ext and priority are put only when non-null.
 * The param's anti-spam config goes to QChatAntiSpamRequest, which appends its map after this
 * property.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerRoleParam;

/**
 * 更新服务器身份组请求
 */
public class QChatUpdateServerRoleRequest extends QChatAntiSpamRequest {

    private final SparseValueMap property;

    public QChatUpdateServerRoleRequest(QChatUpdateServerRoleParam param) {
        // super must run first, so the anti-spam map is converted before this class builds its own
        // property.
        super(param.getAntiSpamConfig());
        property = new SparseValueMap();
        property.put(1, param.getServerId());
        property.put(2, param.getRoleId());
        // A null field is left out of the map instead of being written, so only the fields that
        // are set get sent; keys 3, 4, 5 and 7 follow this rule.
        if (param.getName() != null) {
            property.put(3, param.getName());
        }
        if (param.getIcon() != null) {
            property.put(4, param.getIcon());
        }
        if (param.getExt() != null) {
            property.put(5, param.getExt());
        }
        // Key 6 has no null check and is always put, whatever convertResourceAuths returns.
        property.put(6, QChatMessageConverter.convertResourceAuths(param.getResourceAuths()));
        if (param.getPriority() != null) {
            property.put(7, param.getPriority());
        }

    }

    @Override
    public PackWriter fillPacket(PackWriter packet) {
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        return packet.putProperty(property);
    }

    @Override
    public byte getCommandId() {
        return 63;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logLine("************ QChatUpdateServerRoleRequest begin ****************");
        PackWriter packet = super.packRequest();
        NimLog.logLine("************ QChatUpdateServerRoleRequest end ****************");
        return packet;
    }
}
