package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.List;

/**
 * The room's online members (13): an int count, then each member's fields.
 */
@ResponseId(services = {36, 13}, command = "13")
public class ChatRoomOnlineNotice extends ChatRoomFieldsListNotice {

    public List<SparseValueMap> getMemberProperties() {
        return properties;
    }
}
