package com.netease.nimlib.sdk.v2.conversation.params;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 查询本地最近会话入参
 Inquire about local recent conversations
 */
public class V2NIMLocalConversationFilter {

    /**
     * 会话类型列表
     Conversation Type List
     */
    private List<V2NIMConversationType> conversationTypes = null;

    /**
     * 忽略免打扰会话
     Ignore muted sessions
     */
    private boolean ignoreMuted = false;

    /**
     * 会话类型set
     Conversation Type Set
     */
    private Set<V2NIMConversationType> conversationTypeSet = null;

    public V2NIMLocalConversationFilter() {
    }

    /**
     * @param conversationTypes 会话类型列表
     Conversation Type List
     */
    public V2NIMLocalConversationFilter(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            // The set is a copy taken now, while the list is kept by reference. A null list leaves
            // the set null.
            this.conversationTypeSet = new HashSet<>(conversationTypes);
        }
    }

    /**
     * @param conversationTypes 会话类型列表
     Conversation Type List
     * @param ignoreMuted 是否忽略免打扰会话
     Whether to ignore muted sessions
     */
    public V2NIMLocalConversationFilter(List<V2NIMConversationType> conversationTypes, boolean ignoreMuted) {
        // Delegates so the set is built the same way as in the one-argument constructor.
        this(conversationTypes);
        this.ignoreMuted = ignoreMuted;
    }

    /**
     * 获取会话类型列表
     Get session type list
     *
     * @return 会话类型列表
     */
    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    /**
     * 获取会话类型set
     Get a session type set
     *
     * @return 会话类型set
     */
    public Set<V2NIMConversationType> getConversationTypeSet() {
        // This is the same lazy rebuild as in V2NIMConversationFilter: when the f.d and f.c checks
        // pass, the set is recreated from the list. As a result, equals and hashCode can assign
        // the field.
        if (CollectionUtils.isNotEmpty(conversationTypes) && CollectionUtils.isNullOrEmpty(conversationTypeSet)) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        return conversationTypeSet;
    }

    /**
     * 设置会话类型列表
     Set session type list
     *
     * @param conversationTypes 会话类型列表
     */
    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        this.conversationTypeSet = conversationTypes != null ? new HashSet<>(conversationTypes) : null;
    }

    /**
     * 是否忽略免打扰会话
     Whether to ignore muted sessions
     *
     * @return 是否忽略免打扰会话
     */
    public boolean isIgnoreMuted() {
        return ignoreMuted;
    }

    /**
     * 设置是否忽略免打扰会话
     Set whether to ignore muted sessions
     *
     * @param ignoreMuted 是否忽略免打扰会话
     */
    public void setIgnoreMuted(boolean ignoreMuted) {
        this.ignoreMuted = ignoreMuted;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof V2NIMLocalConversationFilter)) {
            return false;
        }
        V2NIMLocalConversationFilter that = (V2NIMLocalConversationFilter) object;
        // Compares types as sets, so order and duplicates in the list do not affect equality.
        return ignoreMuted == that.ignoreMuted &&
                Objects.equals(getConversationTypeSet(), that.getConversationTypeSet());
    }

    @Override
    public int hashCode() {
        // Uses the same values as equals, so equal filters hash alike.
        return Objects.hash(ignoreMuted, getConversationTypeSet());
    }

    @Override
    public String toString() {
        return "V2NIMConversationFilter{" +
                "conversationTypes=" + conversationTypes +
                ", ignoreMuted=" + ignoreMuted +
                '}';
    }
}
