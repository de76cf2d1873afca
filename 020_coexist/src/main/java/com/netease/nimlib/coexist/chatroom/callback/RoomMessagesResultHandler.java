/*
 * Turns a successful role-query reply into a MemberListResult for the waiting caller and passes
 * null on failure. Each member property map is converted to a ChatroomMember, and the list is
 * returned in reply order. The paging token and the finished flag are taken from the response.
 */
package com.netease.nimlib.coexist.chatroom.callback;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.v2.chatroom.memberresponse.QueryMemberByRoleResponse;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMember;
import com.netease.nimlib.coexist.v2.chatroom.message.MemberListResult;

import java.util.ArrayList;
import java.util.List;

public class RoomMessagesResultHandler extends BaseChatRoomHandler {

    @Override
    public void handle(Response output) {
        if (!output.isSuccess()) {
            notifyResult(output, null);
            return;
        }
        QueryMemberByRoleResponse response = (QueryMemberByRoleResponse) output;
        List<SparseValueMap> members = response.getMembers();

        List<ChatroomMember> res = new ArrayList<>(members.size());
        for (SparseValueMap member : members) {
            ChatroomMember message = ChatroomMember.fromProperty(member);// 基础数据转换
            // Members whose own room id is null or empty take the header's room id, so listed
            // members share the reply's room when the server omits it.
            if (TextUtils.isEmpty(message.getRoomId())) {
                message.setRoomId(output.getHeader().getRoomId());
            }
            res.add(message);
        }

        MemberListResult result = new MemberListResult();
        result.setMemberList(res);
        result.setPageToken(response.getNextToken());
        result.setFinished(response.isFinished());

        notifyResult(output, result);
    }
}
