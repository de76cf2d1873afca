package com.netease.nimlib.v2.messageget;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

/**
 * What each message type allows.
 */
public final class MessageTypeHelper {

    private MessageTypeHelper() {
    }

    /**
     * The local antispam check reads a message's text, so only text messages take it.
     */
    public static boolean supportsClientAntispam(V2NIMMessageType type) {
        return type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT;
    }
}
