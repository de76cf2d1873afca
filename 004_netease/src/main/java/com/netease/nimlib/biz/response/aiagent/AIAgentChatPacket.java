package com.netease.nimlib.biz.response.aiagent;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The reply of an AI model call, which the server sends once the model has answered (service 29,
 * command 38, a number of this project's own): 1 the AI account's client type, 2 the AI account,
 * 3 the request id, 4 the content (JSON: msg, type), 5 the sources (JSON), 6 the time, 7 the
 * stream status, 8 whether it is streamed.
 */
@ResponseId(service = 29, command = "38")
public class AIAgentChatPacket extends Response {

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
