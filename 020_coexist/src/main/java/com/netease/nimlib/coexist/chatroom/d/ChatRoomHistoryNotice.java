package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's messages with given tags (36): an int count, then each message's fields.
 */
@ResponseId(services = {36, 13}, command = "36")
public class ChatRoomHistoryNotice extends Response {

    private final List<SparseValueMap> properties = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            properties.add((SparseValueMap) reader.readInto(new SparseValueMap()));
        }
        return null;
    }

    public List<SparseValueMap> getMessageProperties() {
        return properties;
    }
}
