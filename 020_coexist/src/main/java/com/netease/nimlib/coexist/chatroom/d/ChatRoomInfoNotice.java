/*
 * Reads the room-info answer's body as one field map, which getProperty returns.
 */
package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The room's fields (12): one property.
 */
@ResponseId(services = {36, 13}, command = "12")
public class ChatRoomInfoNotice extends Response {

    // Stays null until unpackBody has run.
    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader reader) {
        // Each read fills a fresh map, replacing any earlier one.
        property = (SparseValueMap) reader.readInto(new SparseValueMap());
        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
