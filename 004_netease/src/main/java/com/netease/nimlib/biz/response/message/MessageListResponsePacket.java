/*
 * Turns the message-list reply into a list of field maps: unpackBody reads a var-int count and
 * then that many maps, appending each to one list that getReaders returns.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages the server found for a MessageReferRequest (service 7, command 130): a count, then
 * each message's field map.
 */
@ResponseId(service = 7, command = "130")
public class MessageListResponsePacket extends Response {

    private final List<SparseValueMap> readers = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        // A count of zero leaves the list empty, and the maps are appended in the order they
        // arrive.
        int count = reader.readVarIntLength();
        for (int i = 0; i < count; i++) {
            readers.add((SparseValueMap) reader.readInto(new SparseValueMap()));
        }
        return null;
    }

    public List<SparseValueMap> getReaders() {
        return readers;
    }
}
