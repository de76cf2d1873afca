package com.netease.nimlib.biz.request.module.topic;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes topics (service 31, command 3): one property per topic, its conversation type (1),
 * target id (2) and topic id (3), the tags a topic packet carries. TopicResponseHandler deletes
 * them locally from this request when the reply (RemoveTopicResponse) succeeds.
 */
public class RemoveTopicRequest extends BaseRequest {

    private final List<V2NIMTopic> topics;

    public RemoveTopicRequest(List<V2NIMTopic> topics) {
        this.topics = topics;
    }

    public List<V2NIMTopic> getTopics() {
        return topics;
    }

    @Override
    public PackWriter packRequest() {
        List<SparseValueMap> properties = new ArrayList<>();
        for (V2NIMTopic topic : topics) {
            SparseValueMap property = new SparseValueMap();
            property.put(1, V2NIMConversationIdUtil.conversationType(topic.getConversationId()).getValue());
            property.put(2, V2NIMConversationIdUtil.conversationTargetId(topic.getConversationId()));
            property.put(3, topic.getTopicId());
            properties.add(property);
        }
        PackWriter writer = new PackWriter();
        VarIntCodec.writeCollection(writer, properties);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 31;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
