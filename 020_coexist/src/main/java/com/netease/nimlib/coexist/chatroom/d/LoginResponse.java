package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.coexist.v2.chatroom.memberresponse.MemberResponse;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomInfo;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMember;
import com.netease.nimlib.coexist.v2.chatroom.message.EnterResult;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

/**
 * The reply to the chat-room login (TYPE:2): the room's fields, the member's own fields and, when
 * the server sends them, the room's CDN fields.
 */
@ResponseId(services = {36, 13}, command = "2")
public class LoginResponse extends MemberResponse {

    private SparseValueMap roomInfo;

    private SparseValueMap packetData;

    @Override
    public PackReader unpackBody(PackReader decoder) throws Exception {
        roomInfo = VarIntCodec.readIntStringMap(decoder);
        super.unpackBody(decoder);
        if (decoder.remaining() > 0) {
            packetData = VarIntCodec.readIntStringMap(decoder);
        }
        return null;
    }

    public SparseValueMap getPacketData() {
        return packetData;
    }

    /**
     * The room and the member as the login left them; null for a failed login.
     */
    public EnterResult getEnterResult() {
        if (!isSuccess() || roomInfo == null || getMember() == null) {
            return null;
        }
        ChatroomMember member = ChatroomMember.fromProperty(getMember());
        return new EnterResult(ChatroomInfo.fromProperty(roomInfo), member, packetData);
    }
}
