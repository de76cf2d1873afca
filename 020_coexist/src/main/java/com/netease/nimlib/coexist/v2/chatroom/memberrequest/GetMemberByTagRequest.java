/*
 * Packs a member-by-tag query for service 36, command 41, whose reply is decoded by the response
 * class annotated with the same ids. The property map built by the caller is stored as given and
 * written as the whole body by packRequest, which also logs it between separator lines.
 */
package com.netease.nimlib.coexist.v2.chatroom.memberrequest;

import com.netease.nimlib.coexist.chatroom.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class GetMemberByTagRequest extends BaseRequest {

    private SparseValueMap property;

    public GetMemberByTagRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 36;
    }

    public byte getCommandId() {
        return 41;
    }

    public PackWriter packRequest() {
        PackWriter buffer = new PackWriter();
        buffer.putProperty(property);
        NimLog.logSeparator("************ V2GetChatRoomMemberByTagRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ V2GetChatRoomMemberByTagRequest end ****************");
        return buffer;
    }
}
