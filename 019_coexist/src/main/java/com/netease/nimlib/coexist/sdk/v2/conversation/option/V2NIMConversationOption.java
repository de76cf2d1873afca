/*
 * Mutable holder for the criteria of a server-side conversation query: a list of conversation
 * types, an unread-only flag and a list of conversation group IDs. The constructors fill a growing
 * prefix of these fields and leave the rest at null or false, and setters change any field
 * afterwards. Both lists are kept as the references passed in, so later changes to a caller's list
 * show through here.
 */
package com.netease.nimlib.coexist.sdk.v2.conversation.option;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.List;

/**
 * 服务端会话查询选项
 */
public class V2NIMConversationOption {

    /**
     * 服务端会话类型列表，详细参考 {@link V2NIMConversationType}
     */
    private List<V2NIMConversationType> conversationTypes = null;

    /**
     * 是否只查询未读消息会话列表，默认值 false
     */
    private boolean onlyUnread = false;

    /**
     * 指定会话分组 ID 列表，默认值 null
     */
    private List<String> conversationGroupIds = null;

    /**
     * Leaves both lists null and onlyUnread false.
     */
    public V2NIMConversationOption() {
    }

    public V2NIMConversationOption(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public V2NIMConversationOption(List<V2NIMConversationType> conversationTypes, boolean onlyUnread) {
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
    }

    /**
     * Sets all three fields; passing null for a list gives the same null the shorter constructors
     * leave.
     */
    public V2NIMConversationOption(List<V2NIMConversationType> conversationTypes, boolean onlyUnread, List<String> conversationGroupIds) {
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
        this.conversationGroupIds = conversationGroupIds;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public void setConversationGroupIds(List<String> conversationGroupIds) {
        this.conversationGroupIds = conversationGroupIds;
    }

    public boolean isOnlyUnread() {
        return onlyUnread;
    }

    public void setOnlyUnread(boolean onlyUnread) {
        this.onlyUnread = onlyUnread;
    }

    public List<String> getConversationGroupIds() {
        return conversationGroupIds;
    }

    /**
     * Each list is printed through its own toString, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "V2NIMConversationOption{" +
                "conversationTypes=" + conversationTypes +
                ", onlyUnread=" + onlyUnread +
                ", conversationGroupIds=" + conversationGroupIds +
                '}';
    }
}
