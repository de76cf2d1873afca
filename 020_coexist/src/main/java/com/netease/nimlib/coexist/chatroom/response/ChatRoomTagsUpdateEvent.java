package com.netease.nimlib.coexist.chatroom.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The room tells a member that its tags changed (command 35, a number of this project's own): a
 * property whose key 1 holds the tags as a JSON array, as the tags update request sends them.
 */
@ResponseId(services = {36, 13}, command = "35")
public class ChatRoomTagsUpdateEvent extends Response {

    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader reader) {
        property = (SparseValueMap) reader.readInto(new SparseValueMap());
        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
