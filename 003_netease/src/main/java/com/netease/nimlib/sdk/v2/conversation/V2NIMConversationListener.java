/*
 * Callbacks of cloud conversations: sync progress, conversations created, deleted or changed,
 * unread counts and read times.
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationFilter;
import java.util.List;

public interface V2NIMConversationListener {
    void onSyncStarted();

    void onSyncFinished();

    void onSyncFailed(V2NIMError error);

    void onConversationCreated(V2NIMConversation conversation);

    /**
     * Deletion passes only ids, while changes pass full conversation objects.
     */
    void onConversationDeleted(List<String> conversationIds);

    void onConversationChanged(List<V2NIMConversation> conversations);

    void onTotalUnreadCountChanged(int unreadCount);

    /**
     * Reports the unread count of the conversations the given filter matches, beside the overall
     * count of onTotalUnreadCountChanged.
     */
    void onUnreadCountChangedByFilter(V2NIMConversationFilter conversationFilter, int unreadCount);

    void onConversationReadTimeUpdated(String conversationId, long readTime);
}
