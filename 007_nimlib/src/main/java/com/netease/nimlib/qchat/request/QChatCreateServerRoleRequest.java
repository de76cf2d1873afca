/*
 * Creates a server role. The constructor passes the param's anti-spam config to
 * QChatAntiSpamRequest and keeps the param. fillPacket turns the param into a property map keyed
 * by integer tags and appends it to the writer. Required values are always set; optional ones are
 * added only when non-null. packRequest wraps the parent's packing in divider log lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerRoleParam;

/**
 * 创建身份组
 */
public class QChatCreateServerRoleRequest extends QChatAntiSpamRequest {

    private final QChatCreateServerRoleParam param;

    public QChatCreateServerRoleRequest(QChatCreateServerRoleParam param) {
        // param is dereferenced before any field is assigned, so a null param throws
        // NullPointerException here.
        super(param.getAntiSpamConfig());
        this.param = param;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logDivider("************ QChatCreateServerRoleRequest begin ****************");
        PackWriter writer = super.packRequest();
        NimLog.logDivider("************ QChatCreateServerRoleRequest end ****************");
        return writer;
    }

    @Override
    public PackWriter fillPacket(PackWriter writer) {
        SparseValueMap property = new SparseValueMap();
        // Keys 1, 3 and 7 are always set, from the server id, the name and the role type.
        // getType() must be non-null, or the getValue() call throws.
        property.putLong(1, param.getServerId());
        property.putString(3, param.getName());
        property.putInt(7, param.getType().getValue());

        if (param.getIcon() != null) {
            property.putString(4, param.getIcon());
        }
        if (param.getExtension() != null) {
            property.putString(5, param.getExtension());
        }

        // Priority is boxed, so null means unset. For example, a param with a null priority and
        // icon "a.png" yields keys 1, 3, 7 and 4 only.
        if (param.getPriority() != null) {
            property.putLong(9, param.getPriority());
        }

        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        // Unlike its siblings, this method ignores the result of writePacket and returns the
        // writer that was passed in.
        writer.writePacket(property);
        return writer;
    }

    @Override
    public byte getCommandId() {
        return 61;
    }
}
