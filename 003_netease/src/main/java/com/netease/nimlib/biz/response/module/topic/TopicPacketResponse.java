/*
 * Reads a body that is a single topic packet, for topic replies and pushes. Subclasses such as
 * AddTopicNotify add only their ResponseId. Callers then take the packet from getTopic.
 */
package com.netease.nimlib.biz.response.module.topic;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

/**
 * A topic service reply or push whose body is one topic's packet.
 */
public abstract class TopicPacketResponse extends Response {

    private SparseValueMap topic;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        // The packet is read as an int-keyed string map, and getTopic returns null until this
        // runs.
        topic = VarIntCodec.readIntStringMap(reader);
        return null;
    }

    public SparseValueMap getTopic() {
        return topic;
    }
}
