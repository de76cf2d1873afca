package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;

/**
 * Sync item for service 26, command 6; adds nothing to Response.
 */
@ResponseId(service = 26, command = "6")
public class ConversationSyncRequest extends Response {
}
