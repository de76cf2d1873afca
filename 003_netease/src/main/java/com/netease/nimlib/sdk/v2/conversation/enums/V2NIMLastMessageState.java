package com.netease.nimlib.sdk.v2.conversation.enums;

import androidx.annotation.NonNull;

/**
 * 最后一条消息的状态
 */
public enum V2NIMLastMessageState {

    /**
     * 默认正常状态
     Default normal status
     */

    V2NIM_MESSAGE_STATE_DEFAULT(0),

    /**
     * 消息已经被撤回
     The message has been revoked
     */
    V2NIM_MESSAGE_STATE_REVOKED(1),

    /**
     * 这条消息是客户端发来填充上去的，SDK本地并没有这条消息
     This message was sent by the client to fill in, but the SDK does not have this message locally
     */
    V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL(2);

    /**
     * 最后一条消息的状态的值数字
     The value of the status of the last message
     */

    private final int value;

    /**
     * Each constant's number must stay unique, because typeOfValue returns the first match in
     * declaration order.
     */
    V2NIMLastMessageState(int value) {
        this.value = value;
    }

    /**
     * 获取最后一条消息的状态的值数字的方法
     Method of obtaining the value number of the status of the last message
     */

    public int getValue() {
        return value;
    }

    /**
     * 根据最后一条消息的状态的值数字获取最后一条消息的状态类型的方法，未匹配时返回默认状态
     Method for obtaining the status type of the last message based on the value number of the status of the last message; returns the default state if none matches
     */

    @NonNull
    public static V2NIMLastMessageState typeOfValue(int value) {
        // Unknown values, such as 5, fall through to V2NIM_MESSAGE_STATE_DEFAULT below, so this
        // never returns null, matching @NonNull.
        for (V2NIMLastMessageState e : values()) {
            if (e.value == value) {
                return e;
            }
        }

        return V2NIM_MESSAGE_STATE_DEFAULT;
    }
}
