/*
 * Mutable holder for a local conversation query: a list of conversation types and an unread-only
 * flag, filled by the constructors or the setters. The type list is kept as the reference passed
 * in, not copied.
 */
package com.netease.nimlib.coexist.sdk.v2.conversation.option;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.List;

/**
 * 本地查询选项
 */
public class V2NIMLocalConversationOption {

    /**
     * 类型列表
     */
    private List<V2NIMConversationType> conversationTypes = null;

    /**
     * 是否只查询未读
     * true 只查询未读
     * false 查询所有
     * <p>
     * 默认 false 查询所有
     */
    private boolean onlyUnread = false;

    /**
     * Leaves conversationTypes null and onlyUnread false.
     */
    public V2NIMLocalConversationOption() {
    }

    public V2NIMLocalConversationOption(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public V2NIMLocalConversationOption(List<V2NIMConversationType> conversationTypes, boolean onlyUnread) {
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public boolean isOnlyUnread() {
        return onlyUnread;
    }

    public void setOnlyUnread(boolean onlyUnread) {
        this.onlyUnread = onlyUnread;
    }

    /**
     * The label text is V2NIMConversationOption, the same as the server-side option class, so log
     * lines from the two classes begin alike.
     */
    @Override
    public String toString() {
        return "V2NIMConversationOption{" +
                "conversationTypes=" + conversationTypes +
                ", onlyUnread=" + onlyUnread +
                '}';
    }
}
