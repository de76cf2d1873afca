package com.netease.nimlib.biz.response.module.topic;

import com.netease.nimlib.biz.response.ResponseId;

/**
 * A topic changed, pushed by the server (service 31, command 103): the topic's packet.
 * TopicResponseHandler takes it.
 */
@ResponseId(service = 31, command = "103")
public class UpdateTopicNotify extends TopicPacketResponse {
}
