/*
 * Turns the reply to a chat-room enter request into a callback result. A failed reply is passed on
 * with no member. A successful member reply becomes a ChatroomMember whose room id is filled from
 * the header when it is empty.
 */
package com.netease.nimlib.coexist.v2.chatroom.handler;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.chatroom.callback.BaseChatRoomHandler;
import com.netease.nimlib.coexist.v2.chatroom.memberresponse.MemberResponse;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMember;

public class EnterHandler extends BaseChatRoomHandler {
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyResult(response, null);
        } else if (response instanceof MemberResponse) {
            ChatroomMember chatroomMember = ChatroomMember.fromProperty(((MemberResponse) response).getMember());
            // the member property may come without a room id; take it from the response
            if (TextUtils.isEmpty(chatroomMember.getRoomId())) {
                chatroomMember.setRoomId(response.getHeader().getRoomId());
            }
            notifyResult(response, chatroomMember);
        }
    }
}
