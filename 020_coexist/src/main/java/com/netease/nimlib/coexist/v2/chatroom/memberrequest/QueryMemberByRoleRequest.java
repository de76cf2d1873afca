/*
 * Packs a member-by-role query for service 36, command 37, answered by the response annotated with
 * command "37". The stored property map is the entire body; packRequest writes it and then logs it
 * between separator lines.
 */
package com.netease.nimlib.coexist.v2.chatroom.memberrequest;

import com.netease.nimlib.coexist.chatroom.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class QueryMemberByRoleRequest extends BaseRequest {

    private SparseValueMap property;

    public QueryMemberByRoleRequest(SparseValueMap property) {
        this.property = property;
    }
    @Override
    public byte getServiceId() {
        return 36;
    }

    public byte getCommandId() {
        return 37;
    }

    /**
     * Logging comes after the write, so if putProperty throws, no log entry for this request is
     * produced.
     */
    public PackWriter packRequest() {
        PackWriter buffer = new PackWriter();
        buffer.putProperty(property);
        NimLog.logSeparator("************ V2ChatRoomMemberQueryByRoleRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ V2ChatRoomMemberQueryByRoleRequest end ****************");
        return buffer;
    }
}
