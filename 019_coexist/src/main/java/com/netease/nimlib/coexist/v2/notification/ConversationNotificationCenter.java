/*
 * Passes cloud conversation events to registered V2NIMConversationListener instances. These cover
 * sync start, finish and failure, created, deleted and changed conversations, total and filtered
 * unread counts, and read-time updates. Every notify method returns at once unless both
 * NimConfig.isConversationNotifyEnabled and NimConfig.isCloudConversationEnabled are true, so
 * turning either flag off silences all notifications, logs included. Past the gates, each method
 * logs and posts one listener loop to CallbackDispatcher. The only state kept here is the listener
 * set; nothing is cached.
 */
package com.netease.nimlib.coexist.v2.notification;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.dispatch.CallbackDispatcher;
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
     * Shared by every notify method. It is copy-on-write, so posted loops read a stable snapshot
     * while addListener and removeListener run. add returns false for a listener that is already
     * registered.
     */
    private static final CopyOnWriteArraySet<V2NIMConversationListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMConversationListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMConversationListener listener) {
        return listeners.remove(listener);
    }

    public static void notifySyncStarted() {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationNotificationCenter", "onSyncStarted");
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncStarted();
            }
        });
    }

    public static void notifySyncFinished() {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationNotificationCenter", "onSyncFinished");
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncFinished();
            }
        });
    }

    public static void notifySyncFailed(final V2NIMError error) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationNotificationCenter", "onSyncFailed, error: " + error);
        // error is forwarded exactly as given, with no null check, so a null error reaches
        // listeners unchanged.
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncFailed(error);
            }
        });
    }

    public static void notifyConversationCreated(final V2NIMConversation conversation) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        // The null check comes before the debug log and emits a warning, so a null conversation
        // leaves one warn line and triggers no callback.
        if (conversation == null) {
            NimLog.warn("V2NIMConversationNotificationCenter", "onConversationCreated, conversation is null");
            return;
        }
        NimLog.d("V2NIMConversationNotificationCenter", "onConversationCreated, conversation: " + conversation);
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationCreated(conversation);
            }
        });
    }


    public static void notifyConversationsDeleted(final List<String> deletedConversationIds) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        // A null or empty id list is dropped without any log line. Otherwise the whole list goes
        // to onConversationDeleted in one call.
        if (CollectionUtils.isEmpty(deletedConversationIds)) {
            return;
        }
        NimLog.d("V2NIMConversationNotificationCenter", "onConversationDeleted, conversationIds: " + deletedConversationIds);
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationDeleted(deletedConversationIds);
            }
        });
    }

    public static void notifyConversationsChanged(final List<V2NIMConversation> conversationList) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        if (CollectionUtils.isEmpty(conversationList)) {
            return;
        }
        NimLog.d("V2NIMConversationNotificationCenter", "onConversationChanged start");
        NimLog.d("V2NIMConversationNotificationCenter", "onConversationChanged, conversationList.size: " + conversationList.size());
        // One detail-level line per conversation sits between the start and end debug lines.
        // Because this logging runs before the post, the log records the batch even when no
        // listener is registered.
        for (V2NIMConversation conversation : conversationList) {
            NimLog.detail("V2NIMConversationNotificationCenter", "onConversationChanged, conversation = " + conversation);
        }
        NimLog.d("V2NIMConversationNotificationCenter", "onConversationChanged end");
        // The same list object is handed to every listener in turn, so if one listener mutates it,
        // later listeners see the change.
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationChanged(conversationList);
            }
        });
    }

    public static void notifyTotalUnreadCountChanged(final int unreadCount) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationNotificationCenter", "onTotalUnreadCountChanged, unreadCount: " + unreadCount);
        // unreadCount is passed through unchecked: zero, negative or any other int reaches
        // listeners as is.
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onTotalUnreadCountChanged(unreadCount);
            }
        });
    }

    public static void notifyUnreadCountChangedByFilter(final V2NIMConversationFilter filter,
                                                        final int unreadCount) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationNotificationCenter", "onUnreadCountChangedByFilter, filter: " + filter + ", unreadCount: " + unreadCount);
        // filter identifies which filtered count changed. It is not validated here, so null passes
        // straight through.
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onUnreadCountChangedByFilter(filter, unreadCount);
            }
        });
    }

    public static void notifyConversationReadTimeUpdated(final String conversationId, final long readTime) {
        if (!NimConfig.isConversationNotifyEnabled()) return;
        if (!NimConfig.isCloudConversationEnabled()) return;

        NimLog.d("V2NIMConversationNotificationCenter", "onConversationReadTimeUpdated, conversationId: " + conversationId + ", readTime: " + readTime);
        // readTime is forwarded as a raw long. conversationId is not checked for null or empty,
        // unlike the group-id checks in the group center.
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationReadTimeUpdated(conversationId, readTime);
            }
        });
    }
}
