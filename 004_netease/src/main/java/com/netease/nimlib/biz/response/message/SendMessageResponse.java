/*
 * Keeps the sent message's reply fields in one sparse map filled by unpackBody, and the two
 * getters read the server id and the time out of it under the message's own tags.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.session.IMMessageImpl;

/**
 * The reply to a sent message: the server id and time the server gave it.
 */
@ResponseId(service = 7, command = "1")
public class SendMessageResponse extends Response {

    private final SparseValueMap property = new SparseValueMap();

    @Override
    public PackReader unpackBody(PackReader reader) {
        reader.readInto(property);
        return null;
    }

    /**
     * Reads from the map on each call, so the value is the server's only after unpackBody has
     * filled it.
     */
    public long getServerId() {
        return property.getLong(IMMessageImpl.TAG_SERVER_ID);
    }

    public long getTime() {
        return property.getLong(IMMessageImpl.TAG_TIME);
    }
}
