/*
 * Turns a successful tagged-member reply into a MemberListResult for the waiting caller and passes
 * null on failure. Each property map becomes a ChatroomMember; a member with no room id gets the
 * reply header's room id. The next page token and the finished flag are copied from the response,
 * so the caller can request the following page.
 */
package com.netease.nimlib.coexist.chatroom.callback;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.v2.chatroom.memberresponse.GetMemberByTagResponse;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMember;
import com.netease.nimlib.coexist.v2.chatroom.message.MemberListResult;

import java.util.ArrayList;
import java.util.List;

public class RoomMessagesPageResultHandler extends BaseChatRoomHandler {

    @Override
    public void handle(Response output) {
        // Failed replies are reported with a null result and never cast, so the cast below runs
        // only on success.
        if (!output.isSuccess()) {
            notifyResult(output, null);
            return;
        }
        GetMemberByTagResponse response = (GetMemberByTagResponse) output;
        List<SparseValueMap> messages = response.getMembers();

        List<ChatroomMember> res = new ArrayList<>(messages.size());
        for (SparseValueMap message : messages) {
            ChatroomMember message3 = ChatroomMember.fromProperty(message);// 基础数据转换
            if (TextUtils.isEmpty(message3.getRoomId())) {
                message3.setRoomId(output.getHeader().getRoomId());
            }
            res.add(message3);
        }

        MemberListResult result = new MemberListResult();
        result.setMemberList(res);
        result.setPageToken(response.getNextToken());
        result.setFinished(response.isFinished());

        notifyResult(output, result);
    }
}
