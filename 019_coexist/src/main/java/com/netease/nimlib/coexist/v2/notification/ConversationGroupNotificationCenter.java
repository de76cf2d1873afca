/*
 * Sends conversation-group events (a group created, deleted or changed, and conversations added to
 * or removed from a group) to a static set of listeners. Every notify method first requires both
 * NimConfig.isConversationNotifyEnabled and NimConfig.isCloudConversationEnabled to be true;
 * otherwise it returns without even logging. Past that gate it logs the event. It then drops a
 * null group, an empty group id or an empty conversation list. Otherwise it queues a single loop
 * over the listeners through CallbackDispatcher.post.
 */
package com.netease.nimlib.coexist.v2.notification;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.dispatch.CallbackDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationGroupNotificationCenter {

    /**
     * Copy-on-write set: a duplicate registration returns false, and each loop iterates a snapshot
     * taken when it starts. Registering or unregistering from inside a callback is allowed and
     * only affects later events.
     */
    private static final Set<V2NIMConversationGroupListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMConversationGroupListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMConversationGroupListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyConversationGroupCreated(final V2NIMConversationGroup conversationGroup) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        // The event is logged before the null check, so a null group appears in the log but
        // reaches no listener.
        NimLog.d("V2NIMConversationGroupNotificationCenter", "onConversationGroupCreated, conversationGroup: " + conversationGroup);
        if (conversationGroup == null) {
            return;
        }
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationGroupListener listener : listeners) {
                listener.onConversationGroupCreated(conversationGroup);
            }
        });
    }

    public static void notifyConversationGroupDeleted(final String conversationGroupId) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationGroupNotificationCenter", "onConversationGroupDeleted, groupId: " + conversationGroupId);
        // TextUtils.isEmpty covers both null and "", so either kind of id is dropped after it has
        // been logged.
        if (TextUtils.isEmpty(conversationGroupId)) {
            return;
        }
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationGroupListener listener : listeners) {
                listener.onConversationGroupDeleted(conversationGroupId);
            }
        });
    }

    public static void notifyConversationGroupChanged(final V2NIMConversationGroup conversationGroup) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationGroupNotificationCenter", "onConversationGroupChanged, group: " + conversationGroup);
        if (conversationGroup == null) {
            return;
        }
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationGroupListener listener : listeners) {
                listener.onConversationGroupChanged(conversationGroup);
            }
        });
    }

    public static void notifyConversationsAddedToGroup(final String conversationGroupId, final List<V2NIMConversation> addedConversations) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup start");
        // Logs the list size, or the text null when no list was passed, before any validation
        // happens.
        NimLog.d("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup, groupId: " + conversationGroupId + ", conversations.size: " + (addedConversations != null ? addedConversations.size() : null));
        if (TextUtils.isEmpty(conversationGroupId)) {
            return;
        }
        // A null or empty list ends the call with no callback and without the closing end log
        // line. A start line with no matching end line therefore marks a dropped event.
        if (CollectionUtils.isNotEmpty(addedConversations)) {
            // Each conversation gets its own NimLog.detail line, separate from the debug-level
            // summary above.
            for (V2NIMConversation conversation : addedConversations) {
                NimLog.detail("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup, conversation = " + conversation);
            }
            NimLog.d("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup end");
            CallbackDispatcher.post(() -> {
                for (V2NIMConversationGroupListener listener : listeners) {
                    listener.onConversationsAddedToGroup(conversationGroupId, addedConversations);
                }
            });
        }
    }

    public static void notifyConversationsRemovedFromGroup(final String conversationGroupId, final List<String> removedConversationId) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationGroupNotificationCenter", "onConversationsRemovedFromGroup, groupId: " + conversationGroupId + ", conversationIds: " + removedConversationId);
        if (TextUtils.isEmpty(conversationGroupId)) {
            return;
        }
        // Both the group id and the removed-id list must be non-empty. An empty list is dropped
        // after the single combined log line, with nothing further logged.
        if (CollectionUtils.isEmpty(removedConversationId)) {
            return;
        }
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationGroupListener listener : listeners) {
                listener.onConversationsRemovedFromGroup(conversationGroupId, removedConversationId);
            }
        });
    }
}
