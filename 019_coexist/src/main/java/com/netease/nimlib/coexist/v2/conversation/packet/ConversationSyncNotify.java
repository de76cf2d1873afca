package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;

/**
 * Notify for service 27, command "2#-1"; it adds nothing to Response.
 */
@ResponseId(service = 27, command = "2#-1")
public class ConversationSyncNotify extends Response {
}
