package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.List;

/**
 * A room's messages with given tags (36): an int count, then each message's fields.
 */
@ResponseId(services = {36, 13}, command = "36")
public class ChatRoomHistoryNotice extends ChatRoomFieldsListNotice {

    public List<SparseValueMap> getMessageProperties() {
        return properties;
    }
}
