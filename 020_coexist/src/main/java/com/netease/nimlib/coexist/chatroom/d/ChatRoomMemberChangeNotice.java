package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.List;

/**
 * The members of the accounts a request named (16): an int count, then each member's fields.
 */
@ResponseId(services = {36, 13}, command = "16")
public class ChatRoomMemberChangeNotice extends ChatRoomFieldsListNotice {

    public List<SparseValueMap> getMemberProperties() {
        return properties;
    }
}
