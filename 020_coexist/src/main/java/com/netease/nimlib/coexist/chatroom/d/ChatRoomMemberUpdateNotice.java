package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.List;

/**
 * The members of a room page (8) or of the accounts asked for (31): an int count, then each member's fields.
 */
@ResponseId(services = {36, 13}, command = {"8", "31"})
public class ChatRoomMemberUpdateNotice extends ChatRoomFieldsListNotice {

    public List<SparseValueMap> getMemberProperties() {
        return properties;
    }
}
