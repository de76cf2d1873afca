/*
 * Callbacks for changes to conversation groups, one per event: a group created, deleted or
 * changed, and conversations added to or removed from a group.
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import java.util.List;

public interface V2NIMConversationGroupListener {
    void onConversationGroupCreated(V2NIMConversationGroup conversationGroup);

    void onConversationGroupDeleted(String groupId);

    void onConversationGroupChanged(V2NIMConversationGroup conversationGroup);

    void onConversationsAddedToGroup(String groupId, List<V2NIMConversation> conversations);

    /**
     * Removal reports conversation ids, where addition reports full conversation objects.
     */
    void onConversationsRemovedFromGroup(String groupId, List<String> conversationIds);
}
