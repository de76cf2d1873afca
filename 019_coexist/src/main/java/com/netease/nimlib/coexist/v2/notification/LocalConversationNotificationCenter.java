/*
 * Sends local-conversation events to V2NIMLocalConversationListener instances. For sync state and
 * for created, deleted and changed conversations, it first updates the ConversationCache
 * singleton, so the cache already holds the change when the listener loop is queued. No NimConfig
 * flag is consulted. Cache changes happen on the caller's thread before CallbackDispatcher.post;
 * unread-count and read-time events leave the cache untouched.
 */
package com.netease.nimlib.coexist.v2.notification;

import com.netease.nimlib.coexist.dispatch.CallbackDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.coexist.v2.conversation.cache.ConversationCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class LocalConversationNotificationCenter {

    /**
     * Copy-on-write listener set: duplicate adds return false, and each posted loop iterates a
     * snapshot.
     */
    private static final CopyOnWriteArraySet<V2NIMLocalConversationListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMLocalConversationListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMLocalConversationListener listener) {
        return listeners.remove(listener);
    }

    public static void notifySyncStarted() {
        NimLog.d("V2NIMLocalConversationNotificationCenter", "onSyncStarted");
        // The syncing flag is raised before the callback is queued, so cache readers see a sync in
        // progress by the time onSyncStarted is queued.
        ConversationCache.getInstance().setSyncing(true);

        CallbackDispatcher.post(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onSyncStarted();
            }
        });
    }

    public static void notifySyncFinished() {
        NimLog.d("V2NIMLocalConversationNotificationCenter", "onSyncFinished");
        // Cleared before the callback is queued. notifySyncFailed clears it too, so the flag drops
        // whether the sync succeeds or fails.
        ConversationCache.getInstance().setSyncing(false);

        CallbackDispatcher.post(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onSyncFinished();
            }
        });

        // Runs on the caller's thread right after post returns. This method does not wait for the
        // queued onSyncFinished callbacks before calling it.
        ConversationCache.getInstance().afterSyncFinished();
    }

    public static void notifySyncFailed(final V2NIMError error) {
        NimLog.d("V2NIMLocalConversationNotificationCenter", "onSyncFailed, error: " + error);
        ConversationCache.getInstance().setSyncing(false);

        CallbackDispatcher.post(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onSyncFailed(error);
            }
        });
    }

    public static void notifyConversationCreated(final V2NIMLocalConversation conversation) {
        // A null conversation is rejected before the cache is touched, so it never enters
        // ConversationCache.
        if (conversation == null) {
            NimLog.warn("V2NIMLocalConversationNotificationCenter", "onConversationCreated, conversation is null");
            return;
        }
        ConversationCache.getInstance().addConversation(conversation);

        NimLog.d("V2NIMLocalConversationNotificationCenter", "onConversationCreated, conversation: " + conversation);

        CallbackDispatcher.post(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onConversationCreated(conversation);
            }
        });
    }

    public static void notifyConversationsDeleted(final List<String> conversationIds) {
        if (CollectionUtils.isEmpty(conversationIds)) {
            return;
        }
        // Ids reach the cache only after the empty check, so a null or empty list changes nothing
        // and logs nothing.
        ConversationCache.getInstance().removeConversations(conversationIds);

        NimLog.d("V2NIMLocalConversationNotificationCenter", "onConversationDeleted, conversationIds: " + conversationIds);

        CallbackDispatcher.post(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onConversationDeleted(conversationIds);
            }
        });
    }

    public static void notifyConversationsChanged(final List<V2NIMLocalConversation> conversationList) {
        if (CollectionUtils.isEmpty(conversationList)) {
            return;
        }
        // The whole batch goes into the cache before the logging and the post, so a listener that
        // reads the cache sees the new values.
        ConversationCache.getInstance().updateConversations(conversationList);

        NimLog.d("V2NIMLocalConversationNotificationCenter", "onConversationChanged start");
        NimLog.d("V2NIMLocalConversationNotificationCenter", "onConversationChanged, conversationList.size: " + conversationList.size());
        for (V2NIMLocalConversation conversation : conversationList) {
            NimLog.detail("V2NIMLocalConversationNotificationCenter", "onConversationChanged, conversation = " + conversation);
        }
        NimLog.d("V2NIMLocalConversationNotificationCenter", "onConversationChanged end");
        CallbackDispatcher.post(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onConversationChanged(conversationList);
            }
        });
    }

    /**
     * Unread counts and read times are forwarded without touching ConversationCache and without
     * validating the arguments.
     */
    public static void notifyTotalUnreadCountChanged(final int unreadCount) {
        NimLog.d("V2NIMLocalConversationNotificationCenter", "onTotalUnreadCountChanged, unreadCount: " + unreadCount);
        CallbackDispatcher.post(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onTotalUnreadCountChanged(unreadCount);
            }
        });
    }

    public static void notifyUnreadCountChangedByFilter(final V2NIMLocalConversationFilter filter,
                                                        final int unreadCount) {
        // filter is of the local filter type, distinct from the cloud V2NIMConversationFilter, and
        // is passed through unchecked.
        NimLog.d("V2NIMLocalConversationNotificationCenter", "onUnreadCountChangedByFilter, filter: " + filter + ", unreadCount: " + unreadCount);
        CallbackDispatcher.post(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onUnreadCountChangedByFilter(filter, unreadCount);
            }
        });
    }

    public static void notifyConversationReadTimeUpdated(final String conversationId, final long readTime) {
        NimLog.d("V2NIMLocalConversationNotificationCenter", "onConversationReadTimeUpdated, conversationId: " + conversationId + ", readTime: " + readTime);
        CallbackDispatcher.post(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onConversationReadTimeUpdated(conversationId, readTime);
            }
        });
    }

}
