package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.coexist.biz.response.ProtocolInfo;
import com.netease.nimlib.coexist.biz.response.sync.SyncResponse;

/**
 * Sync item for service 26, command 6; adds nothing to SyncResponse.
 */
@ProtocolInfo(service = 26, command = "6")
public class ConversationSyncRequest extends SyncResponse {
}
