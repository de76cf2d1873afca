package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a conversation's history (service 7, command 126): a count, then the messages, each a
 * field map as a message carries it.
 */
@ResponseId(service = 7, command = "126")
public class MessageHistoryResponse extends Response {

    private final List<SparseValueMap> messages = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        int count = reader.readVarIntLength();
        for (int i = 0; i < count; i++) {
            messages.add((SparseValueMap) reader.readInto(new SparseValueMap()));
        }
        return null;
    }

    public List<SparseValueMap> getMessages() {
        return messages;
    }
}
