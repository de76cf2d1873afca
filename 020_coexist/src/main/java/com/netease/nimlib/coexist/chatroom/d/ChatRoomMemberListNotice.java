package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.List;

/**
 * The answer to a member's role set (11): an int count, then each member's fields.
 */
@ResponseId(services = {36, 13}, command = "11")
public class ChatRoomMemberListNotice extends ChatRoomFieldsListNotice {

    public List<SparseValueMap> getMemberProperties() {
        return properties;
    }
}
