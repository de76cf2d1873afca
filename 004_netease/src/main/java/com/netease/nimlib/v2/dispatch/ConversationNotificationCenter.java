/*
 * Broadcasts conversation events to registered conversation listeners. These cover sync progress
 * (started, finished, failed), conversations created, deleted or changed, unread counts (total and
 * per filter) and read-time updates. Every notify method first returns unless NimConfig reports
 * both V2 and conversation support as enabled. It then logs and posts one task through
 * CallbackPoster. That task invokes the matching callback on every listener in the static set.
 */
package com.netease.nimlib.v2.dispatch;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationFilter;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationNotificationCenter {

    /**
     * Copy-on-write set, so the dispatch loop reads a snapshot and listeners may register or
     * unregister while a posted task is iterating.
     */
    private final static CopyOnWriteArraySet<V2NIMConversationListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Adding an equal listener a second time returns false and does not register it again.
     */
    public static boolean addListener(V2NIMConversationListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMConversationListener listener) {
        return listeners.remove(listener);
    }

    public static void notifySyncStarted() {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        NimLog.info("V2NIMConversationNotificationCenter", "onSyncStarted");
        CallbackPoster.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncStarted();
            }
        });
    }

    /**
     * Passes the same two configuration checks as sync start before it is delivered.
     */
    public static void notifySyncFinished() {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        NimLog.info("V2NIMConversationNotificationCenter", "onSyncFinished");
        CallbackPoster.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncFinished();
            }
        });
    }

    /**
     * The error is forwarded even when null; it is not checked here.
     */
    public static void notifySyncFailed(final V2NIMError error) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        NimLog.info("V2NIMConversationNotificationCenter", "onSyncFailed, error: " + error);
        CallbackPoster.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncFailed(error);
            }
        });
    }

    public static void notifyConversationCreated(final V2NIMConversation conversation) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        // A null conversation is reported at warn level and never reaches listeners.
        if (conversation == null) {
            NimLog.warn("V2NIMConversationNotificationCenter", "onConversationCreated, conversation is null");
            return;
        }
        NimLog.info("V2NIMConversationNotificationCenter", "onConversationCreated, conversation: " + conversation);
        CallbackPoster.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationCreated(conversation);
            }
        });
    }

    public static void notifyConversationDeleted(final List<String> conversationIds) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        // Null or empty id lists are dropped before logging, so no log line is written for them.
        if (CollectionUtils.isNullOrEmpty(conversationIds)) {
            return;
        }
        NimLog.info("V2NIMConversationNotificationCenter", "onConversationDeleted, conversationIds: " + conversationIds);
        CallbackPoster.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationDeleted(conversationIds);
            }
        });
    }

    public static void notifyConversationChanged(final List<V2NIMConversation> conversationList) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        // An empty change batch is dropped silently. Otherwise the size is logged, then each
        // conversation at debug level, between start and end markers.
        if (CollectionUtils.isNullOrEmpty(conversationList)) {
            return;
        }
        NimLog.info("V2NIMConversationNotificationCenter", "onConversationChanged start");
        NimLog.info("V2NIMConversationNotificationCenter", "onConversationChanged, conversationList.size: " + conversationList.size());
        for (V2NIMConversation conversation : conversationList) {
            NimLog.debug("V2NIMConversationNotificationCenter", "onConversationChanged, conversation = " + conversation);
        }
        NimLog.info("V2NIMConversationNotificationCenter", "onConversationChanged end");

        // All listeners receive the one list instance that was logged above.
        CallbackPoster.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationChanged(conversationList);
            }
        });
    }

    public static void notifyTotalUnreadCountChanged(final int unreadCount) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        // The count is passed through unchecked, so zero and negative values are delivered like
        // any other value.
        NimLog.info("V2NIMConversationNotificationCenter", "onTotalUnreadCountChanged, unreadCount: " + unreadCount);
        CallbackPoster.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onTotalUnreadCountChanged(unreadCount);
            }
        });
    }

    public static void notifyUnreadCountChangedByFilter(final V2NIMConversationFilter filter, final int unreadCount) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        // Neither filter nor count is checked, so a null filter still reaches listeners.
        NimLog.info("V2NIMConversationNotificationCenter", "onUnreadCountChangedByFilter, filter: " + filter
                + ", unreadCount: " + unreadCount);
        CallbackPoster.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onUnreadCountChangedByFilter(filter, unreadCount);
            }
        });
    }

    public static void notifyConversationReadTimeUpdated(final String conversationId, final long readTime) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        // A null or empty conversation id is not filtered out, in contrast to the delete and
        // change paths; readTime is forwarded as given.
        NimLog.info("V2NIMConversationNotificationCenter", "onConversationReadTimeUpdated, conversationId: " + conversationId
                + ", readTime: " + readTime);
        // Both values are captured as final parameters when notify is called and are not read
        // again when the task runs.
        CallbackPoster.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationReadTimeUpdated(conversationId, readTime);
            }
        });
    }

}
