package com.netease.nimlib.sdk.v2.conversation.option;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.List;

/**
 * 云端查询会话时入参类型
 Input parameter type when querying conversations in the cloud
 */
public class V2NIMConversationOption {
    /**
     * 会话类型
     Conversation type
     */
    private List<V2NIMConversationType> conversationTypes = null;

    /**
     * 是否仅查询未读会话
     Whether to query only unread conversations
     */
    private boolean onlyUnread = false;

    /**
     * 会话分组ID列表
     List of session group IDs
     */
    private List<String> conversationGroupIds = null;

    /**
     * Leaves both lists null and onlyUnread false. Nothing in this class checks for null or empty
     * lists.
     */
    public V2NIMConversationOption() {
    }

    /**
     * @param conversationTypes 会话类型
     Conversation type
     */
    public V2NIMConversationOption(List<V2NIMConversationType> conversationTypes) {
        // The list is stored by reference, not copied, so later changes the caller makes to it
        // show through this option.
        this.conversationTypes = conversationTypes;
    }

    /**
     * @param conversationTypes 会话类型
     Conversation type
     * @param onlyUnread 是否仅查询未读会话
     Whether to query only unread conversations
     */
    public V2NIMConversationOption(List<V2NIMConversationType> conversationTypes, boolean onlyUnread) {
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
    }

    /**
     * @param conversationTypes 会话类型
     Conversation type
     * @param onlyUnread 是否仅查询未读会话
     Whether to query only unread conversations
     * @param conversationGroupIds 会话分组ID列表
     List of session group IDs
     */
    public V2NIMConversationOption(List<V2NIMConversationType> conversationTypes, boolean onlyUnread, List<String> conversationGroupIds) {
        // Each constructor sets only the fields it names; the rest keep their defaults.
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
        this.conversationGroupIds = conversationGroupIds;
    }

    /**
     * 获取会话类型
     Get session type
     *
     * @return 会话类型
     */
    public List<V2NIMConversationType> getConversationTypes() {
        // Returns the stored list itself, which may be null.
        return conversationTypes;
    }

    /**
     * 设置会话类型
     Set session type
     *
     * @param conversationTypes 会话类型
     */
    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    /**
     * 设置会话分组ID列表
     Set conversation group ID list
     *
     * @param conversationGroupIds 会话分组ID列表
     List of session group IDs
     */
    public void setConversationGroupIds(List<String> conversationGroupIds) {
        // Replaces the reference; the previous list is left unchanged.
        this.conversationGroupIds = conversationGroupIds;
    }

    /**
     * 是否仅查询未读会话
     Whether to query only unread conversations
     *
     * @return 是否仅查询未读会话
     */
    public boolean isOnlyUnread() {
        return onlyUnread;
    }

    /**
     * 设置是否仅查询未读会话
     Set whether to query only unread conversations
     *
     * @param onlyUnread 是否仅查询未读会话
     */
    public void setOnlyUnread(boolean onlyUnread) {
        this.onlyUnread = onlyUnread;
    }

    /**
     * 获取会话分组ID列表
     Get the list of session group IDs
     *
     * @return 会话分组ID列表
     */
    public List<String> getConversationGroupIds() {
        return conversationGroupIds;
    }

    @Override
    public String toString() {
        // Prints each list through its own toString, so a list that was never set appears as null.
        return "V2NIMConversationOption{" +
                "conversationTypes=" + conversationTypes +
                ", onlyUnread=" + onlyUnread +
                ", conversationGroupIds=" + conversationGroupIds +
                '}';
    }
}
