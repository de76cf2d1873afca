/*
 * Fans local-conversation events out to every registered V2NIMLocalConversationListener, keeping
 * the shared unread-count cache in step first. Each notify method logs, updates
 * V2LocalConversationCacheHelper on the calling thread for several events, and then hands
 * CallbackPoster.post a Runnable that loops over the static listener set. The refresh-suspended
 * flag is set by notifySyncStarted and stays set until notifySyncFinished or notifySyncFailed
 * clears it.
 */
package com.netease.nimlib.v2.dispatch;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class LocalConversationNotificationCenter {


    /**
     * Static and shared by all callers. A CopyOnWriteArraySet ignores duplicate adds, and each
     * dispatch loop walks a snapshot, so listeners added or removed during a loop do not disturb
     * it.
     */
    private static final CopyOnWriteArraySet<V2NIMLocalConversationListener> conversationListeners = new CopyOnWriteArraySet<>();

    /**
     * Returns false when an equal listener is already registered, leaving a single registration.
     */
    public static boolean addListener(V2NIMLocalConversationListener listener) {
        return conversationListeners.add(listener);
    }

    public static boolean removeListener(V2NIMLocalConversationListener listener) {
        return conversationListeners.remove(listener);
    }

    public static void notifySyncStarted() {
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onSyncStarted");
        // Suspends cache refresh before listeners hear that sync has started; the flag remains set
        // until notifySyncFinished or notifySyncFailed clears it.
        V2LocalConversationCacheHelper.getInstance().setRefreshSuspended(true);
        CallbackPoster.post(() -> {
            for (V2NIMLocalConversationListener listener : conversationListeners) {
                listener.onSyncStarted();
            }
        });
    }

    public static void notifySyncFinished() {
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onSyncFinished");
        V2LocalConversationCacheHelper.getInstance().setRefreshSuspended(false);
        CallbackPoster.post(() -> {
            for (V2NIMLocalConversationListener listener : conversationListeners) {
                listener.onSyncFinished();
            }
        });
        // Runs after the flag is cleared above. Placed before setRefreshSuspended(false), it would
        // see the flag still set by notifySyncStarted.
        V2LocalConversationCacheHelper.getInstance().refreshUnreadIfNotSuspended();
    }

    public static void notifySyncFailed(V2NIMError error) {
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onSyncFailed, error: " + error);
        V2LocalConversationCacheHelper.getInstance().setRefreshSuspended(false);
        CallbackPoster.post(() -> {
            for (V2NIMLocalConversationListener listener : conversationListeners) {
                listener.onSyncFailed(error);
            }
        });
    }

    public static void notifyConversationCreated(V2NIMLocalConversation conversation) {
        // A null conversation is logged as a warning and dropped, so neither the cache nor the
        // listeners see it.
        if (conversation == null) {
            NimLog.warn("V2NIMLocalConversationNotificationCenter", "onConversationCreated, conversation is null");
            return;
        }
        // The cache is updated before the callback is posted, so a listener that reads the cache
        // finds it already reflecting this conversation.
        V2LocalConversationCacheHelper.getInstance().updateUnreadCount(conversation);
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onConversationCreated, conversation: " + conversation);
        CallbackPoster.post(() -> {
            for (V2NIMLocalConversationListener listener : conversationListeners) {
                listener.onConversationCreated(conversation);
            }
        });
    }

    public static void notifyConversationDeleted(List<String> conversationIds) {
        // Null or empty id lists return without touching the cache, logging or notifying.
        if (CollectionUtils.isNullOrEmpty(conversationIds)) {
            return;
        }
        // Removal from the cache comes before the callback, and listeners receive this same list
        // object.
        V2LocalConversationCacheHelper.getInstance().deleteConversations(conversationIds);
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onConversationDeleted, conversationIds: " + conversationIds);
        CallbackPoster.post(() -> {
            for (V2NIMLocalConversationListener listener : conversationListeners) {
                listener.onConversationDeleted(conversationIds);
            }
        });
    }

    public static void notifyConversationChanged(List<V2NIMLocalConversation> conversationList) {
        if (CollectionUtils.isNullOrEmpty(conversationList)) {
            return;
        }
        // Unread counts for the whole batch are updated before the callback. The same list
        // reference reaches listeners, so later changes to it by the caller would be visible to
        // them.
        V2LocalConversationCacheHelper.getInstance().updateUnreadCountByConversations(conversationList);
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onConversationChanged start");
        // The size is logged at info level and each entry at detail level, bracketed by start and
        // end lines.
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onConversationChanged, conversationList.size: " + conversationList.size());
        for (V2NIMLocalConversation conversation : conversationList) {
            NimLog.detail("V2NIMLocalConversationNotificationCenter", "onConversationChanged, conversation = " + conversation);
        }
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onConversationChanged end");
        CallbackPoster.post(() -> {
            for (V2NIMLocalConversationListener listener : conversationListeners) {
                listener.onConversationChanged(conversationList);
            }
        });
    }

    /**
     * Passes the count straight through, with no range check and no cache update.
     */
    public static void notifyTotalUnreadCountChanged(int unreadCount) {
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onTotalUnreadCountChanged, unreadCount: " + unreadCount);
        CallbackPoster.post(() -> {
            for (V2NIMLocalConversationListener listener : conversationListeners) {
                listener.onTotalUnreadCountChanged(unreadCount);
            }
        });
    }

    public static void notifyUnreadCountChangedByFilter(V2NIMLocalConversationFilter filter, int unreadCount) {
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onUnreadCountChangedByFilter, filter: " + filter + ", unreadCount: " + unreadCount);
        CallbackPoster.post(() -> {
            for (V2NIMLocalConversationListener listener : conversationListeners) {
                listener.onUnreadCountChangedByFilter(filter, unreadCount);
            }
        });
    }


    /**
     * Neither argument is validated, so a null id or any readTime value reaches listeners as
     * given.
     */
    public static void notifyConversationReadTimeUpdated(String conversationId, long readTime) {
        NimLog.info("V2NIMLocalConversationNotificationCenter", "onConversationReadTimeUpdated, conversationId: " + conversationId + ", readTime: " + readTime);
        CallbackPoster.post(() -> {
            for (V2NIMLocalConversationListener listener : conversationListeners) {
                listener.onConversationReadTimeUpdated(conversationId, readTime);
            }
        });
    }

}
