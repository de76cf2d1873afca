/*
 * Returns true only for the text and tips message types; null and every other type give false.
 */
package com.netease.nimlib.coexist.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

public class MessageTypeUtils {

    public static boolean isTextOrTips(V2NIMMessageType v2MessageType) {
        if (v2MessageType == null) {
            return false;
        }
        return v2MessageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT
                || v2MessageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS;
    }
}
