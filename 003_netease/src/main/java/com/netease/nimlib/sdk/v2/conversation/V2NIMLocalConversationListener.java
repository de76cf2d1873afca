/*
 * Callbacks of local conversations, the same set of events as the cloud listener but carrying
 * V2NIMLocalConversation and its filter.
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import java.util.List;

public interface V2NIMLocalConversationListener {
    void onSyncStarted();

    void onSyncFinished();

    void onSyncFailed(V2NIMError error);

    void onConversationCreated(V2NIMLocalConversation localConversation);

    void onConversationDeleted(List<String> conversationIds);

    void onConversationChanged(List<V2NIMLocalConversation> localConversations);

    void onTotalUnreadCountChanged(int unreadCount);

    /**
     * Gives the unread count of the local conversations the filter matches;
     * onTotalUnreadCountChanged gives the overall count.
     */
    void onUnreadCountChangedByFilter(V2NIMLocalConversationFilter localConversationFilter, int unreadCount);

    void onConversationReadTimeUpdated(String conversationId, long readTime);
}
