package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat-room answer whose body is a list of field maps (members or messages): an int count,
 * then each one's fields.
 */
public abstract class ChatRoomFieldsListNotice extends Response {

    protected final List<SparseValueMap> properties = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            properties.add((SparseValueMap) reader.readInto(new SparseValueMap()));
        }
        return null;
    }
}
