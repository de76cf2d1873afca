/*
 * Packs a member role change for service 36, command 38, answered by the member response annotated
 * with command "38". The whole body is the stored property map, written by packRequest and then
 * logged between separator lines.
 */
package com.netease.nimlib.coexist.v2.chatroom.memberrequest;

import com.netease.nimlib.coexist.chatroom.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class SetMemberRoleRequest extends BaseRequest {

    /**
     * Held by reference from the constructor, so any change the caller makes to the map before
     * packRequest runs is what gets sent.
     */
    private SparseValueMap property;

    public SetMemberRoleRequest(SparseValueMap property) {
        this.property = property;
    }
    @Override
    public byte getServiceId() {
        return 36;
    }

    public byte getCommandId() {
        return 38;
    }

    public PackWriter packRequest() {
        PackWriter buffer = new PackWriter();
        buffer.putProperty(property);
        NimLog.logSeparator("************ V2SetChatroomMemberRoleRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ V2SetChatroomMemberRoleRequest end ****************");
        return buffer;
    }
}
