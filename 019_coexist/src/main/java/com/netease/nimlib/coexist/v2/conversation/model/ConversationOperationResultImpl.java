/*
 * Pairs a conversation id with the error for an operation on it, exposed through the
 * V2NIMConversationOperationResult getters.
 */
package com.netease.nimlib.coexist.v2.conversation.model;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

public class ConversationOperationResultImpl implements V2NIMConversationOperationResult {

    private String conversationId;

    private V2NIMError error;

    /**
     * Leaves both the conversation id and the error null.
     */
    public ConversationOperationResultImpl() {}

    /**
     * Wraps the numeric error code in a new V2NIMErrorImpl, so getError returns a V2NIMError
     * object built from that code alone.
     */
    public ConversationOperationResultImpl(String conversationId, int errorCode) {
        this.conversationId = conversationId;
        this.error = new V2NIMErrorImpl(errorCode);
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public V2NIMError getError() {
        return error;
    }
}
