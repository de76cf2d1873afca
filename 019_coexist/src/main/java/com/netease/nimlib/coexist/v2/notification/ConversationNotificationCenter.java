package com.netease.nimlib.coexist.v2.notification;

import com.netease.nimlib.coexist.CoexistConfig;
import com.netease.nimlib.coexist.dispatch.CallbackDispatcher;
import com.netease.nimlib.coexist.log.Logger;
import com.netease.nimlib.coexist.sdk.v2.V2NIMError;
import com.netease.nimlib.coexist.sdk.v2.conversation.V2NIMConversationListener;
import com.netease.nimlib.coexist.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.coexist.sdk.v2.conversation.params.V2NIMConversationFilter;
import com.netease.nimlib.coexist.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationNotificationCenter {

    private static final CopyOnWriteArraySet<V2NIMConversationListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMConversationListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMConversationListener listener) {
        return listeners.remove(listener);
    }

    public static void notifySyncStarted() {
        if (!CoexistConfig.isConversationNotifyEnabled()) return;
        if (!CoexistConfig.isCloudConversationEnabled()) return;

        Logger.d("V2NIMConversationNotificationCenter", "onSyncStarted");
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncStarted();
            }
        });
    }

    public static void notifySyncFinished() {
        if (!CoexistConfig.isConversationNotifyEnabled()) return;
        if (!CoexistConfig.isCloudConversationEnabled()) return;

        Logger.d("V2NIMConversationNotificationCenter", "onSyncFinished");
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncFinished();
            }
        });
    }

    public static void notifySyncFailed(final V2NIMError error) {
        if (!CoexistConfig.isConversationNotifyEnabled()) return;
        if (!CoexistConfig.isCloudConversationEnabled()) return;

        Logger.d("V2NIMConversationNotificationCenter", "onSyncFailed, error: " + error);
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncFailed(error);
            }
        });
    }

    public static void notifyConversationCreated(final V2NIMConversation conversation) {
        if (!CoexistConfig.isConversationNotifyEnabled()) return;
        if (!CoexistConfig.isCloudConversationEnabled()) return;

        if (conversation == null) {
            Logger.warn("V2NIMConversationNotificationCenter", "onConversationCreated, conversation is null");
            return;
        }
        Logger.d("V2NIMConversationNotificationCenter", "onConversationCreated, conversation: " + conversation);
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationCreated(conversation);
            }
        });
    }


    public static void notifyConversationsDeleted(final List<String> deletedConversationIds) {
        if (!CoexistConfig.isConversationNotifyEnabled()) return;
        if (!CoexistConfig.isCloudConversationEnabled()) return;

        if (CollectionUtils.isEmpty(deletedConversationIds)) {
            return;
        }
        Logger.d("V2NIMConversationNotificationCenter", "onConversationDeleted, conversationIds: " + deletedConversationIds);
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationDeleted(deletedConversationIds);
            }
        });
    }

    public static void notifyConversationsChanged(final List<V2NIMConversation> conversationList) {
        if (!CoexistConfig.isConversationNotifyEnabled()) return;
        if (!CoexistConfig.isCloudConversationEnabled()) return;

        if (CollectionUtils.isEmpty(conversationList)) {
            return;
        }
        Logger.d("V2NIMConversationNotificationCenter", "onConversationChanged start");
        Logger.d("V2NIMConversationNotificationCenter", "onConversationChanged, conversationList.size: " + conversationList.size());
        for (V2NIMConversation conversation : conversationList) {
            Logger.detail("V2NIMConversationNotificationCenter", "onConversationChanged, conversation = " + conversation);
        }
        Logger.d("V2NIMConversationNotificationCenter", "onConversationChanged end");
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationChanged(conversationList);
            }
        });
    }

    public static void notifyTotalUnreadCountChanged(final int unreadCount) {
        if (!CoexistConfig.isConversationNotifyEnabled()) return;
        if (!CoexistConfig.isCloudConversationEnabled()) return;

        Logger.d("V2NIMConversationNotificationCenter", "onTotalUnreadCountChanged, unreadCount: " + unreadCount);
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onTotalUnreadCountChanged(unreadCount);
            }
        });
    }

    public static void notifyUnreadCountChangedByFilter(final V2NIMConversationFilter filter,
                                                        final int unreadCount) {
        if (!CoexistConfig.isConversationNotifyEnabled()) return;
        if (!CoexistConfig.isCloudConversationEnabled()) return;

        Logger.d("V2NIMConversationNotificationCenter", "onUnreadCountChangedByFilter, filter: " + filter + ", unreadCount: " + unreadCount);
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onUnreadCountChangedByFilter(filter, unreadCount);
            }
        });
    }

    public static void notifyConversationReadTimeUpdated(final String conversationId, final long readTime) {
        if (!CoexistConfig.isConversationNotifyEnabled()) return;
        if (!CoexistConfig.isCloudConversationEnabled()) return;

        Logger.d("V2NIMConversationNotificationCenter", "onConversationReadTimeUpdated, conversationId: " + conversationId + ", readTime: " + readTime);
        CallbackDispatcher.post(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationReadTimeUpdated(conversationId, readTime);
            }
        });
    }
}
