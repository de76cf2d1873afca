/*
 * Builds a paged request for the members of one server role. The constructor fills a
 * SparseValueMap keyed by small integers from the param object, and packRequest writes that one
 * map and logs it. Because the map is built only once, every call to packRequest writes the same
 * content.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatGetMembersFromServerRoleParam;

/**
 * 获取服务器身份组下的成员列表
 */

public class QChatGetMembersFromServerRoleRequest extends BaseRequest {

    private final SparseValueMap packet = new SparseValueMap();

    /**
     * Server id, role id and time tag are unboxed with longValue(), so each of them must be
     * non-null or construction throws NullPointerException.
     */
    public QChatGetMembersFromServerRoleRequest(QChatGetMembersFromServerRoleParam param) {
        packet.putLong(1, param.getServerId().longValue());
        packet.putLong(2, param.getRoleId().longValue());
        packet.putLong(3, param.getTimeTag().longValue());
        Integer limit = param.getLimit();
        // Limit (key 5) and accid (key 4) are optional and get no key at all when null; the putInt
        // and putString calls are not in key order.
        if (limit != null) {
            packet.putInt(5, limit.intValue());
        }
        if (param.getAccid() != null) {
            packet.putString(4, param.getAccid());
        }
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetMembersFromServerRoleRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetMembersFromServerRoleRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 75;
    }
}
