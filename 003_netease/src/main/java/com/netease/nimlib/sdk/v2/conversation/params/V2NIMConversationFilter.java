package com.netease.nimlib.sdk.v2.conversation.params;

import android.text.TextUtils;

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
public class V2NIMConversationFilter {

    /**
     * 会话类型列表
     Conversation Type List
     */
    private List<V2NIMConversationType> conversationTypes = null;

    /**
     * 会话分组ID
     Conversation group ID
     */
    private String conversationGroupId = null;

    /**
     * 忽略免打扰会话
     Ignore muted sessions
     */
    private boolean ignoreMuted = false;

    /**
     * 会话类型set
     Conversation Type set
     */
    private Set<V2NIMConversationType> conversationTypeSet = null;

    public V2NIMConversationFilter() {
    }

    /**
     * @param conversationTypes 会话类型列表
     Conversation Type List
     */
    public V2NIMConversationFilter(List<V2NIMConversationType> conversationTypes) {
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
     * @param conversationGroupId 会话分组ID
     Conversation group ID
     */
    public V2NIMConversationFilter(List<V2NIMConversationType> conversationTypes, String conversationGroupId) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            this.conversationTypeSet = new HashSet<>(conversationTypes);
        }
        this.conversationGroupId = conversationGroupId;
    }

    /**
     * @param conversationTypes 会话类型列表
     Conversation Type List
     * @param conversationGroupId 会话分组ID
     Conversation group ID
     * @param ignoreMuted 是否忽略免打扰会话
     Whether to ignore muted sessions
     */
    public V2NIMConversationFilter(List<V2NIMConversationType> conversationTypes, String conversationGroupId, boolean ignoreMuted) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            this.conversationTypeSet = new HashSet<>(conversationTypes);
        }
        this.conversationGroupId = conversationGroupId;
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
        // Rebuilds the set from the list when both the f.d and the f.c checks pass; otherwise the
        // cached set is returned as it is. Because equals and hashCode call this, they can assign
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
        // Keeps the list and the set in step; a null list also clears the set.
        this.conversationTypeSet = conversationTypes != null ? new HashSet<>(conversationTypes) : null;
    }

    /**
     * 获取会话分组ID
     Get conversation group ID
     *
     * @return 会话分组ID
     */
    public String getConversationGroupId() {
        return conversationGroupId;
    }

    /**
     * 设置查询分组会话
     Set up query grouping session
     *
     * @param conversationGroupId 会话分组ID
     */
    public void setConversationGroupId(String conversationGroupId) {
        this.conversationGroupId = conversationGroupId;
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
        if (!(object instanceof V2NIMConversationFilter)) {
            return false;
        }
        V2NIMConversationFilter that = (V2NIMConversationFilter) object;
        // Types are compared as sets, so order and duplicates are ignored: a list of A, B equals
        // one of B, A, A. The list field itself is never compared.
        return ignoreMuted == that.ignoreMuted &&
                Objects.equals(conversationGroupId, that.conversationGroupId) &&
                Objects.equals(getConversationTypeSet(), that.getConversationTypeSet());
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal filters hash alike.
        return Objects.hash(conversationGroupId, ignoreMuted, getConversationTypeSet());
    }

    @Override
    public String toString() {
        // Prints the list, not the set, so order and duplicates show here even though equals
        // ignores them.
        return "V2NIMConversationFilter{" +
                "conversationTypes=" + conversationTypes +
                ", conversationGroupId='" + conversationGroupId + '\'' +
                ", ignoreMuted=" + ignoreMuted +
                '}';
    }

    public boolean isValid() {
        // True when at least one criterion is set. A filter with no types, no group ID and
        // ignoreMuted false is invalid.
        return !CollectionUtils.isNullOrEmpty(conversationTypes) ||
                !TextUtils.isEmpty(conversationGroupId) ||
                ignoreMuted;
    }

    public String getInvalidMsg() {
        // Returns a message exactly when isValid is false and null otherwise, so the two
        // conditions must be changed together.
        if (CollectionUtils.isNullOrEmpty(conversationTypes) &&
                TextUtils.isEmpty(conversationGroupId) &&
                !ignoreMuted) {
                   return "conversationTypes and conversationGroupId and ignoreMuted are all empty";
               }
        return null;
    }
}
