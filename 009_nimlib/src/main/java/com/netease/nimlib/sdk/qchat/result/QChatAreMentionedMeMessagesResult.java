/*
 * Wraps the map from message uuid to flag; isMentionedMe looks up one uuid in it.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.Map;

/**
 * Whether each message (by its uuid) mentions the account.
 */
public class QChatAreMentionedMeMessagesResult implements Serializable {

    private final Map<String, Boolean> result;

    public QChatAreMentionedMeMessagesResult(Map<String, Boolean> result) {
        this.result = result;
    }

    public Map<String, Boolean> getResult() {
        return result;
    }

    public boolean isMentionedMe(String uuid) {
        // Boolean.TRUE.equals turns a missing uuid or a null value into false instead of an
        // unboxing NullPointerException. The map itself must not be null.
        return Boolean.TRUE.equals(result.get(uuid));
    }
}
