/*
 * Pairs a conversation group with a list of per-conversation failures, returned through the
 * V2NIMConversationGroupResult getters.
 */
package com.netease.nimlib.coexist.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupResult;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;

import java.util.List;

public class ConversationGroupResultImpl implements V2NIMConversationGroupResult {

    private V2NIMConversationGroup group;

    private List<V2NIMConversationOperationResult> failedList;

    /**
     * Leaves both the group and the failed list null.
     */
    public ConversationGroupResultImpl() {}

    /**
     * Stores the given list reference as passed, without copying it, so later changes to that list
     * show through getFailedList.
     */
    public ConversationGroupResultImpl(V2NIMConversationGroup group, List<V2NIMConversationOperationResult> failedList) {
        this.group = group;
        this.failedList = failedList;
    }

    @Override
    public V2NIMConversationGroup getGroup() {
        return group;
    }

    @Override
    public List<V2NIMConversationOperationResult> getFailedList() {
        return failedList;
    }

}
