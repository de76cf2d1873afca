/*
 * Holds the messages to check for mentions of the current user, copied into its own list at
 * construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Check if it's mentioned you in the list of messages
 */
public class QChatAreMentionedMeMessagesParam {
    private final List<? extends QChatMessage> messages;

    public QChatAreMentionedMeMessagesParam(@NonNull List<? extends QChatMessage> messages) {
        // A null argument becomes an empty list, so getMessages never returns null, and the copy
        // keeps later changes to the caller's list out.
        if (messages != null){
            this.messages = new ArrayList<>(messages);
        }else{
            this.messages = new ArrayList<>();
        }
    }

    @NonNull
    public List<? extends QChatMessage> getMessages() {
        return messages;
    }
}
