/*
 * Wraps a property map built by the caller as a permission-check request. packRequest writes the
 * map as the whole packet body and logs it under the service and command ids returned below.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 权限校验
 */
public class QChatCheckPermissionRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatCheckPermissionRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The map is written as given, with no null check and no added keys, so the caller
        // controls its full contents.
        writer.writePacket(property);

        NimLog.logDivider("************ QChatCheckPermissionRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatCheckPermissionRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 82;
    }
}
