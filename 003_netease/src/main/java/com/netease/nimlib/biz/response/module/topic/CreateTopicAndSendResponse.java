package com.netease.nimlib.biz.response.module.topic;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

/**
 * The reply to creating a topic with its first message (service 31, command 1): the sent
 * message's packet, then the created topic's packet; a failed reply carries neither.
 * TopicResponseHandler takes it.
 */
@ResponseId(service = 31, command = "1")
public class CreateTopicAndSendResponse extends Response {

    private SparseValueMap message;

    private SparseValueMap topic;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        if (isSuccess()) {
            message = VarIntCodec.readIntStringMap(reader);
            topic = VarIntCodec.readIntStringMap(reader);
        }
        return null;
    }

    public SparseValueMap getMessage() {
        return message;
    }

    public SparseValueMap getTopic() {
        return topic;
    }
}
