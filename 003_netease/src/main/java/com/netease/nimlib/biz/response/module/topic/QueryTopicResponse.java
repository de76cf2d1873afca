package com.netease.nimlib.biz.response.module.topic;

import com.netease.nimlib.biz.response.ResponseId;

/**
 * The reply to the query of one topic (service 31, command 4): the topic's packet.
 * TopicResponseHandler takes it.
 */
@ResponseId(service = 31, command = "4")
public class QueryTopicResponse extends TopicPacketResponse {
}
