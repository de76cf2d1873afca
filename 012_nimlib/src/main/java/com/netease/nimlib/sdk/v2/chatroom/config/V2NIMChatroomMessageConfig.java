/*
 * Holds per-message chatroom send flags as nullable Booleans, so a flag that was never set falls
 * back to a default in its getter: high priority reads false and history roaming reads true.
 */
package com.netease.nimlib.sdk.v2.chatroom.config;

import java.io.Serializable;

public class V2NIMChatroomMessageConfig implements Serializable {

    /**
     * 消息是否是高优消息，默认否
     */
    private Boolean highPriority;

    /**
     * 消息是否支持历史记录漫游
     */
    private Boolean historyEnabled;

    public V2NIMChatroomMessageConfig() {

    }

    public V2NIMChatroomMessageConfig(Boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    public boolean isHighPriority() {
        if (highPriority == null) {
            return false;
        }
        return highPriority;
    }

    public void setHighPriority(Boolean highPriority) {
        this.highPriority = highPriority;
    }

    public boolean isHistoryEnabled() {
        if (historyEnabled == null) {
            return true;
        }
        return historyEnabled;
    }

    /**
     * Takes a primitive, so once this is called the field can no longer go back to null and its
     * true default.
     */
    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

}
