/*
 * Enum giving each conversation type a fixed int code, with typeOfValue turning a code back into
 * its constant.
 */
package com.netease.nimlib.sdk.v2.conversation.enums;

/*
 * 会话类型
 */
public enum V2NIMConversationType {

    /**
     * 未知类型
     */
    V2NIM_CONVERSATION_TYPE_UNKNOWN(0),
    /**
     * 单聊
     */
    V2NIM_CONVERSATION_TYPE_P2P(1),
    /**
     * 群聊
     */
    V2NIM_CONVERSATION_TYPE_TEAM(2),
    /**
     * 超大群
     */
    V2NIM_CONVERSATION_TYPE_SUPER_TEAM(3);

    private int value;

    V2NIMConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order; any code without a match, such as 7 or -1, yields
     * V2NIM_CONVERSATION_TYPE_UNKNOWN, never null.
     */
    public static V2NIMConversationType typeOfValue(int value) {
        for (V2NIMConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }
}
