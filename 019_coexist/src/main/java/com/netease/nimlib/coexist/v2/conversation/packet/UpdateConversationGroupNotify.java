package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;

/**
 * Push for service 27, command 1; it adds no fields to Response.
 */
@ResponseId(service = 27, command = "1")
public class UpdateConversationGroupNotify extends Response {
}
