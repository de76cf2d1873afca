/*
 * Holds per-message chatroom options as nullable Booleans, where null means unset and the getters
 * supply the defaults.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.config;

import java.io.Serializable;

/**
 * 聊天室消息配置
 */
public class V2NIMChatroomMessageConfig implements Serializable {

    // 是否高优先级，不设置默认为普通优先级，false为普通优先级
    private Boolean highPriority;

    // 是否存入云端的历史消息，默认为true
    private Boolean historyEnabled;

    public V2NIMChatroomMessageConfig() {
    }

    public V2NIMChatroomMessageConfig(Boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    public boolean isHighPriority() {
        // Unset priority reads as false, normal priority.
        if (highPriority == null) {
            return false;
        }

        return highPriority;
    }

    public void setHighPriority(Boolean highPriority) {
        this.highPriority = highPriority;
    }

    public boolean isHistoryEnabled() {
        // Unset history reads as true, even after the constructor is given null.
        if (historyEnabled == null) {
            return true;
        }

        return historyEnabled;
    }

    /**
     * Takes a primitive, so unlike setHighPriority it cannot reset the field to unset.
     */
    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }
}
