/*
 * Builds a paged request for the server roles of one account. The constructor fills one map from
 * the param object, and packRequest writes that map and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerRolesByAccidParam;

public class QChatGetServerRolesByAccidRequest extends BaseRequest {

    private final SparseValueMap packet = new SparseValueMap();

    public QChatGetServerRolesByAccidRequest(QChatGetServerRolesByAccidParam param) {

        // Server id and time tag are unboxed, so both must be non-null. Accid is put without any
        // null check.
        packet.putLong(1, param.getServerId().longValue());
        packet.putString(2, param.getAccid());
        packet.putLong(3, param.getTimeTag().longValue());

        Integer limit = param.getLimit();
        // Limit is optional and goes under key 4 only when it is present.
        if (limit != null) {
            packet.putInt(4, limit.intValue());
        }
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetServerRolesByAccidRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetServerRolesByAccidRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 76;
    }
}
