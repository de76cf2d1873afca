package com.netease.nimlib.biz.response.module.topic;

import com.netease.nimlib.biz.response.ResponseId;

/**
 * The reply to a topic's update (service 31, command 2): the updated topic's packet.
 * TopicResponseHandler takes it.
 */
@ResponseId(service = 31, command = "2")
public class UpdateTopicResponse extends TopicPacketResponse {
}
