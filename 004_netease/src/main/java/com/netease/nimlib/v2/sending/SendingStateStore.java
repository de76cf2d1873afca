package com.netease.nimlib.v2.sending;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sending state of the messages sent in this process, by client id.
 */
public final class SendingStateStore {

    private static final Map<String, V2NIMMessageSendingState> states = new ConcurrentHashMap<>();

    private SendingStateStore() {
    }

    /**
     * The state a send of this process left the message in, or null for a message it did not send.
     */
    public static V2NIMMessageSendingState getSendingState(String messageClientId) {
        return messageClientId == null ? null : states.get(messageClientId);
    }

    public static void onSucceeded(String messageClientId) {
        onFinished(messageClientId, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
    }

    public static void onFinished(String messageClientId, V2NIMMessageSendingState state) {
        if (messageClientId != null) {
            states.put(messageClientId, state);
        }
    }

    public static void clear() {
        states.clear();
    }
}
