/*
 * Sends a caller-supplied property map unchanged as the body of a batch permission check. The map
 * is logged between divider lines, labelled with the service and command ids below.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 批量权限校验
 */
public class QChatCheckPermissionsRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatCheckPermissionsRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // Nothing is added here: the caller's map is the entire payload, and because the field is
        // final, every call writes the same map.
        writer.writePacket(property);

        NimLog.logDivider("************ QChatCheckPermissionsRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatCheckPermissionsRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 126;
    }
}
