/*
 * Relays conversation-group events to registered group listeners: a group created, deleted or
 * changed, and conversations added to or removed from a group. Each notify method returns silently
 * unless both NimConfig.isV2Enabled and NimConfig.isConversationEnabled hold. It then logs and
 * drops events that carry a null group, an empty id or an empty list. Otherwise it posts a single
 * task through CallbackPoster that calls the matching listener method on every listener. The
 * static listener set is the only shared state.
 */
package com.netease.nimlib.v2.dispatch;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.callback.CallbackPoster;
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
     * Copy-on-write: the loop inside each posted task iterates the set as it stands when the task
     * runs, and a concurrent add or remove cannot disturb it.
     */
    private final static Set<V2NIMConversationGroupListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Returns false if an equal listener is already registered; removeListener returns false when
     * none was found.
     */
    public static boolean addListener(V2NIMConversationGroupListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMConversationGroupListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyConversationGroupCreated(final V2NIMConversationGroup conversationGroup) {
        // Both feature flags are checked before any logging, so a disabled configuration leaves no
        // log trace of the event.
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        // Logged before the null check, so a null group still shows up in the log even though no
        // listener is called.
        NimLog.info("V2NIMConversationGroupNotificationCenter", "onConversationGroupCreated, conversationGroup: " + conversationGroup);
        if (conversationGroup == null) {
            return;
        }
        CallbackPoster.post(() -> {
            for (V2NIMConversationGroupListener listener : listeners) {
                listener.onConversationGroupCreated(conversationGroup);
            }
        });
    }

    public static void notifyConversationGroupDeleted(final String conversationGroupId) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        NimLog.info("V2NIMConversationGroupNotificationCenter", "onConversationGroupDeleted, groupId: " + conversationGroupId);
        // TextUtils.isEmpty treats both null and the empty string as empty, so neither reaches
        // listeners.
        if (TextUtils.isEmpty(conversationGroupId)) {
            return;
        }
        CallbackPoster.post(() -> {
            for (V2NIMConversationGroupListener listener : listeners) {
                listener.onConversationGroupDeleted(conversationGroupId);
            }
        });
    }

    public static void notifyConversationGroupChanged(final V2NIMConversationGroup group) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        NimLog.info("V2NIMConversationGroupNotificationCenter", "onConversationGroupChanged, group: " + group);
        if (group == null) {
            return;
        }
        CallbackPoster.post(() -> {
            for (V2NIMConversationGroupListener listener : listeners) {
                listener.onConversationGroupChanged(group);
            }
        });
    }

    public static void notifyConversationsAddedToGroup(final String groupId, final List<V2NIMConversation> conversations) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        NimLog.info("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup start");
        // The size prints as "null" when the list is null, because the null check only comes after
        // this log line.
        NimLog.info("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup, groupId: " + groupId
                + ", conversations.size: " + (conversations == null ? null : conversations.size()));
        // Dispatch needs a non-empty group id and a list that CollectionUtils reports as
        // non-empty; otherwise the call ends after logging.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (!CollectionUtils.isNotEmpty(conversations)) {
            return;
        }
        // Each conversation is logged separately at debug level, between the start and end
        // markers.
        for (V2NIMConversation conversation : conversations) {
            NimLog.debug("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup, conversation = " + conversation);
        }
        NimLog.info("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup end");
        // Every listener receives the same list object, so a listener that changes it also changes
        // what later listeners see.
        CallbackPoster.post(() -> {
            for (V2NIMConversationGroupListener listener : listeners) {
                listener.onConversationsAddedToGroup(groupId, conversations);
            }
        });
    }

    public static void notifyConversationsRemovedFromGroup(final String groupId, final List<String> conversationIds) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        NimLog.info("V2NIMConversationGroupNotificationCenter", "onConversationsRemovedFromGroup, groupId: " + groupId
                + ", conversationIds: " + conversationIds);
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Removal events carry only ids; a null or empty id list ends the call without dispatch.
        if (CollectionUtils.isNullOrEmpty(conversationIds)) {
            return;
        }
        CallbackPoster.post(() -> {
            for (V2NIMConversationGroupListener listener : listeners) {
                listener.onConversationsRemovedFromGroup(groupId, conversationIds);
            }
        });
    }

}
