/*
 * Describes which conversations a filter covers: by conversation type, by one group ID, and
 * whether muted conversations are ignored. Beside the type list it keeps a HashSet copy, built in
 * the constructors and the setter and rebuilt lazily by getConversationTypeSet, so that equals and
 * hashCode compare types regardless of order or duplicates. isValid and getInvalidMsg agree on
 * when a filter sets no criterion at all.
 */
package com.netease.nimlib.coexist.sdk.v2.conversation.params;

import android.text.TextUtils;

import com.netease.nimlib.coexist.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 会话过滤对象
 */
public class V2NIMConversationFilter {

    /**
     * 单聊、群聊、超大群，详情参考 {@link V2NIMConversationType}
     */
    private List<V2NIMConversationType> conversationTypes = null;

    /**
     * 会话分组 ID，默认为空
     */
    private String conversationGroupId = null;

    /**
     * 忽略免打扰，默认为 false
     */
    private boolean ignoreMuted = false;

    /**
     * conversationTypes 的集合形式，用于比较
     */
    private Set<V2NIMConversationType> conversationTypeSet = null;

    public V2NIMConversationFilter() {
    }

    /**
     * Builds the set copy only for a non-null list; a null list leaves both fields null.
     */
    public V2NIMConversationFilter(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
    }

    public V2NIMConversationFilter(List<V2NIMConversationType> conversationTypes, String conversationGroupId) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        this.conversationGroupId = conversationGroupId;
    }

    public V2NIMConversationFilter(List<V2NIMConversationType> conversationTypes, String conversationGroupId, boolean ignoreMuted) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        this.conversationGroupId = conversationGroupId;
        this.ignoreMuted = ignoreMuted;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    /**
     * Rebuilds the set when the list has entries but the set is null or empty, for example after
     * construction with an empty list that was later filled through the caller's reference. For an
     * empty or null list the stored set is returned as is.
     */
    public Set<V2NIMConversationType> getConversationTypeSet() {
        if (CollectionUtils.isNotEmpty(conversationTypes) && CollectionUtils.isEmpty(conversationTypeSet)) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        return conversationTypeSet;
    }

    /**
     * Keeps list and set in step; passing null clears both.
     */
    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        this.conversationTypeSet = conversationTypes != null ? new HashSet<>(conversationTypes) : null;
    }

    public String getConversationGroupId() {
        return conversationGroupId;
    }

    public void setConversationGroupId(String conversationGroupId) {
        this.conversationGroupId = conversationGroupId;
    }

    public boolean isIgnoreMuted() {
        return ignoreMuted;
    }

    public void setIgnoreMuted(boolean ignoreMuted) {
        this.ignoreMuted = ignoreMuted;
    }

    /**
     * Types are compared through getConversationTypeSet, so lists [P2P, TEAM] and [TEAM, P2P, P2P]
     * count as equal; the list itself and its order are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof V2NIMConversationFilter)) return false;
        V2NIMConversationFilter that = (V2NIMConversationFilter) o;
        return ignoreMuted == that.ignoreMuted && Objects.equals(conversationGroupId, that.conversationGroupId) && Objects.equals(getConversationTypeSet(), that.getConversationTypeSet());
    }

    @Override
    public int hashCode() {
        // Hashes the same set that equals compares, so equal filters get equal hash codes.
        return Objects.hash(conversationGroupId, ignoreMuted, getConversationTypeSet());
    }

    @Override
    public String toString() {
        return "V2NIMConversationFilter{" +
                "conversationTypes=" + conversationTypes +
                ", conversationGroupId='" + conversationGroupId + '\'' +
                ", ignoreMuted=" + ignoreMuted +
                '}';
    }

    /**
     * True once any one criterion is set: a non-empty type list, a non-empty group ID, or
     * ignoreMuted. For example, an empty list, a null group ID and ignoreMuted false give false.
     */
    public boolean isValid() {
        if (!CollectionUtils.isEmpty(conversationTypes)) {
            return true;
        }

        if (!TextUtils.isEmpty(conversationGroupId)) {
            return true;
        }
        return ignoreMuted;
    }

    /**
     * Returns the message exactly when isValid would return false, and null otherwise.
     */
    public String getInvalidMsg() {
        if (CollectionUtils.isEmpty(conversationTypes) && TextUtils.isEmpty(conversationGroupId) && !ignoreMuted) {
            return "conversationTypes and conversationGroupId and ignoreMuted are all empty";
        }
        return null;
    }
}
