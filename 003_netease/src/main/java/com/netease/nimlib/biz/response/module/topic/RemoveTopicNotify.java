package com.netease.nimlib.biz.response.module.topic;

import java.util.List;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

/**
 * Topics removed, pushed by the server (service 31, command 102): one packet per topic
 * (conversation type 1, target id 2, topic id 3, create time 4). TopicResponseHandler takes it.
 */
@ResponseId(service = 31, command = "102")
public class RemoveTopicNotify extends Response {

    private List<SparseValueMap> topics;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        topics = VarIntCodec.readPropertyList(reader);
        return null;
    }

    public List<SparseValueMap> getTopics() {
        return topics;
    }
}
