/*
 * Builds a request for a server's roles, which can be narrowed to a channel or a category. The
 * constructor fills one map from the param object, and packRequest writes that map and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerRolesParam;

public class QChatGetServerRolesRequest extends BaseRequest {

    private final SparseValueMap packet = new SparseValueMap();

    public QChatGetServerRolesRequest(QChatGetServerRolesParam param) {
        // Server id and priority are unboxed, so both must be non-null or the constructor throws
        // NullPointerException.
        packet.putLong(1, param.getServerId().longValue());
        packet.putLong(4, param.getPriority().longValue());
        // Limit (key 3), channel id (key 5) and category id (key 6) are each added only when
        // non-null, so any combination of them may be missing from the payload.
        Integer limit = param.getLimit();
        if (limit != null) {
            packet.putInt(3, limit.intValue());
        }
        Long channelId = param.getChannelId();
        if (channelId != null) {
            packet.putLong(5, channelId.longValue());
        }
        Long categoryId = param.getCategoryId();
        if (categoryId != null) {
            packet.putLong(6, categoryId.longValue());
        }
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetServerRolesRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetServerRolesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 64;
    }
}
