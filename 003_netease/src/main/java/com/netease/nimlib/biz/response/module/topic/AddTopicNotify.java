package com.netease.nimlib.biz.response.module.topic;

import com.netease.nimlib.biz.response.ResponseId;

/**
 * A topic added in one of the user's conversations, pushed by the server (service 31, command 101):
 * the topic's packet. TopicResponseHandler takes it.
 */
@ResponseId(service = 31, command = "101")
public class AddTopicNotify extends TopicPacketResponse {
}
