package com.netease.nimlib.biz.response.module.topic;


import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

/**
 * A topic added in one of the user's conversations, pushed by the server (service 31, command 101):
 * the topic's packet. TopicResponseHandler takes it.
 */
@ResponseId(service = 31, command = "101")
public class AddTopicNotify extends Response {

    private SparseValueMap topic;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        topic = VarIntCodec.readIntStringMap(reader);
        return null;
    }

    public SparseValueMap getTopic() {
        return topic;
    }
}
