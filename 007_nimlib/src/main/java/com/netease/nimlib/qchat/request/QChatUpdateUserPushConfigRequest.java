/*
 * Writes a property map built by the caller as the body of the user push config update request.
 * The map is held by reference and written only when packRequest runs.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateUserPushConfigRequest extends BaseRequest {

    private SparseValueMap property;

    public QChatUpdateUserPushConfigRequest(SparseValueMap property) {
        this.property = property;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 106;
    }

    public PackWriter packRequest() {
        NimLog.logLine("************ QChatUpdateUserPushConfigRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatUpdateUserPushConfigRequest end ****************");
        // Unlike the sibling requests, this one logs before writing; it returns a new writer
        // holding only the map.
        return new PackWriter().putProperty(property);
    }
}
