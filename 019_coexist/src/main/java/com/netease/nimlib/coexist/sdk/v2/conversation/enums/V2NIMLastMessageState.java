/*
 * Enum giving each last-message state a fixed int code, and decoding a code back into its state.
 */
package com.netease.nimlib.coexist.sdk.v2.conversation.enums;

import androidx.annotation.NonNull;

/**
 * 最后一条消息状态
 */
public enum V2NIMLastMessageState {

    /**
     * 默认
     */
    V2NIM_MESSAGE_STATE_DEFAULT(0),

    /**
     * 撤回
     */
    V2NIM_MESSAGE_STATE_REVOKED(1),

    /**
     * 客户端填充
     */
    V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL(2);

    private final int value;

    V2NIMLastMessageState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @NonNull
    public static V2NIMLastMessageState typeOfValue(int value) {
        for (V2NIMLastMessageState type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_MESSAGE_STATE_DEFAULT;
    }

}
