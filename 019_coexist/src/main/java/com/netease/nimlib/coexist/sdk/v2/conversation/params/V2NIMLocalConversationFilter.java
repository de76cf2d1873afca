/*
 * Filter for local conversations by type list and a muted flag. It keeps a HashSet copy of the
 * types, made on construction and in the setter and rebuilt lazily when read, so that equals and
 * hashCode ignore order and duplicates.
 */
package com.netease.nimlib.coexist.sdk.v2.conversation.params;

import com.netease.nimlib.coexist.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 本地会话过滤对象
 */
public class V2NIMLocalConversationFilter {

    /**
     * 单聊、群聊、超大群，详情参考 {@link V2NIMConversationType}
     */
    private List<V2NIMConversationType> conversationTypes = null;

    /**
     * 忽略免打扰，默认值 false
     */
    private boolean ignoreMuted = false;

    /**
     * conversationTypes 的集合形式，用于比较
     */
    private Set<V2NIMConversationType> conversationTypeSet = null;

    public V2NIMLocalConversationFilter() {
    }

    public V2NIMLocalConversationFilter(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
    }

    /**
     * Delegates to the one-argument constructor so the set copy is built the same way, then sets
     * the flag.
     */
    public V2NIMLocalConversationFilter(List<V2NIMConversationType> conversationTypes, boolean ignoreMuted) {
        this(conversationTypes);
        this.ignoreMuted = ignoreMuted;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    /**
     * Refills the set only when the list has entries and the set is null or empty; for an empty or
     * null list it returns the set as stored, which may be null.
     */
    public Set<V2NIMConversationType> getConversationTypeSet() {
        if (CollectionUtils.isNotEmpty(conversationTypes) && CollectionUtils.isEmpty(conversationTypeSet)) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        return conversationTypeSet;
    }

    /**
     * Replaces the list and rebuilds the set, or clears both on null.
     */
    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        this.conversationTypeSet = conversationTypes != null ? new HashSet<>(conversationTypes) : null;
    }

    public boolean isIgnoreMuted() {
        return ignoreMuted;
    }

    public void setIgnoreMuted(boolean ignoreMuted) {
        this.ignoreMuted = ignoreMuted;
    }

    /**
     * Filters whose ignoreMuted values match and whose types are [TEAM] and [TEAM, TEAM] are
     * equal, since only the sets are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof V2NIMLocalConversationFilter)) return false;
        V2NIMLocalConversationFilter that = (V2NIMLocalConversationFilter) o;
        return ignoreMuted == that.ignoreMuted && Objects.equals(getConversationTypeSet(), that.getConversationTypeSet());
    }

    @Override
    public int hashCode() {
        return Objects.hash(ignoreMuted, getConversationTypeSet());
    }

    /**
     * The label text reads V2NIMConversationFilter, and the set copy is not printed.
     */
    @Override
    public String toString() {
        return "V2NIMConversationFilter{" +
                "conversationTypes=" + conversationTypes +
                ", ignoreMuted=" + ignoreMuted +
                '}';
    }
}
