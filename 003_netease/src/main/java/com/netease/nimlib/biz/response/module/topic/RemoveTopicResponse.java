package com.netease.nimlib.biz.response.module.topic;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;

/**
 * The reply to RemoveTopicRequest (service 31, command 3): its code alone. TopicResponseHandler
 * takes it.
 */
@ResponseId(service = 31, command = "3")
public class RemoveTopicResponse extends Response {
}
