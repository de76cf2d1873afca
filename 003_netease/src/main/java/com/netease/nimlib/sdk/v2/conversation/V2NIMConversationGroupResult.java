package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import java.util.List;

/**
 * A created conversation group and how each conversation fared.
 */
public interface V2NIMConversationGroupResult {

    V2NIMConversationGroup getGroup();

    List<V2NIMConversationOperationResult> getFailedList();
}
