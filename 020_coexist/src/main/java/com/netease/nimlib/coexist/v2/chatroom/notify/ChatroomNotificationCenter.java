/*
 * Keeps static, per-client-id registries of chatroom listeners and fans each notify call out to
 * them. Client listeners receive connection events: status, entered, exited and kicked. Chatroom
 * listeners receive messages, member changes, bans, room info, tags and revokes. Each notify
 * method first drops a null or empty payload with a log, then looks up the set for the client id
 * and returns with a warning if none exists. Otherwise it posts one runnable to the shared
 * handler, which calls every listener in the set. ChatroomQueueNotificationCenter delivers through
 * post2 as well, so all three kinds of event share this one handler.
 */
package com.netease.nimlib.coexist.v2.chatroom.notify;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClientListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ChatroomNotificationCenter {

    /**
     * Chatroom listener sets keyed by client id. A set is created on the first addListener for
     * that id and removed as a whole by clearListeners.
     */
    private static final SparseArray<CopyOnWriteArraySet<V2NIMChatroomListener>> listeners = new SparseArray();
    /**
     * Client listener sets keyed by client id, kept apart from the listener sets above.
     * Registering in one registry never makes a listener receive the other registry's events.
     */
    private static final SparseArray<CopyOnWriteArraySet<V2NIMChatroomClientListener>> clientListeners = new SparseArray();
    /**
     * Created once, when the class loads. Every callback runs on this handler's thread in post
     * order, never on the notifying thread.
     */
    private static Handler handler = HandlerProvider.newMainHandler(NimConfig.getContext());

    /**
     * Creates the set the first time an id is used. Returns false when the same listener is
     * already registered for that id, since set add rejects duplicates.
     */
    public static boolean addClientListener(int clientId, V2NIMChatroomClientListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomClientListener> chatroomStatusListeners = clientListeners.get(clientId);
        if (chatroomStatusListeners == null) {
            chatroomStatusListeners = new CopyOnWriteArraySet<>();
            clientListeners.put(clientId, chatroomStatusListeners);
        }
        return chatroomStatusListeners.add(listener);
    }

    /**
     * Returns true when no set exists for the id, the same result as a successful removal. Returns
     * false only when a set exists without this listener. An emptied set stays in the map.
     */
    public static boolean removeClientListener(int clientId, V2NIMChatroomClientListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomClientListener> chatroomStatusListeners = clientListeners.get(clientId);
        if (chatroomStatusListeners == null) {
            return true;
        }
        return chatroomStatusListeners.remove(listener);
    }

    /**
     * Same lazy creation and duplicate rule as addClientListener, but in the separate chatroom
     * listener registry.
     */
    public static boolean addListener(int clientId, V2NIMChatroomListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            chatroomListeners = new CopyOnWriteArraySet<>();
            listeners.put(clientId, chatroomListeners);
        }
        return chatroomListeners.add(listener);
    }

    /**
     * As removeClientListener: true when the id has no set, false when the listener was not in an
     * existing set.
     */
    public static boolean removeListener(int clientId, V2NIMChatroomListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            return true;
        }
        return chatroomListeners.remove(listener);
    }

    /**
     * Drops the whole set for the id. A runnable already posted holds the old set reference and
     * still delivers to those listeners.
     */
    public static void clearClientListeners(int clientId) {
        clientListeners.remove(clientId);
    }

    public static void clearListeners(int clientId) {
        listeners.remove(clientId);
    }

    /**
     * Goes on when at least one of status and error is non-null, so a null status with an error
     * still reaches listeners.
     */
    public static void notifyChatroomStatus(int clientId, V2NIMChatroomStatus status, V2NIMError error) {
        if (status == null && error == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomStatus, status and error is null");
            return;
        }
        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomStatus, status: " + status + ", error: " + error);
        CopyOnWriteArraySet<V2NIMChatroomClientListener> chatroomListeners = clientListeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomStatus, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomStatus, error: " + error);
        // The lambda captures the set object rather than looking it up again later. Adds and
        // removes made before it runs are therefore seen, and iterating the copy-on-write set lets
        // a listener remove itself without breaking the loop.
        post2(() -> {
            for (V2NIMChatroomClientListener listener : chatroomListeners) {
                listener.onChatroomStatus(status, error);
            }
        });
    }

    /**
     * Carries no payload, so it only needs a registered set to deliver.
     */
    public static void notifyChatroomEntered(int clientId) {
        CopyOnWriteArraySet<V2NIMChatroomClientListener> chatroomListeners = clientListeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomEntered, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomEntered");
        post2(() -> {
            for (V2NIMChatroomClientListener listener : chatroomListeners) {
                listener.onChatroomEntered();
            }
        });
    }

    /**
     * An exit with a null error is dropped with a warning and never reaches listeners.
     */
    public static void notifyChatroomExited(int clientId, V2NIMError error) {
        if (error == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomExited, error is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomClientListener> chatroomListeners = clientListeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomExited, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomExited, error: " + error);
        post2(() -> {
            for (V2NIMChatroomClientListener listener : chatroomListeners) {
                listener.onChatroomExited(error);
            }
        });
    }

    /**
     * Kicked info must be non-null before any lookup happens.
     */
    public static void notifyChatroomKicked(int clientId, V2NIMChatroomKickedInfo kickedInfo) {
        if (kickedInfo == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomKicked, kickedInfo is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomClientListener> chatroomListeners = clientListeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomKicked, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomKicked, kickedInfo: " + kickedInfo);
        post2(() -> {
            for (V2NIMChatroomClientListener listener : chatroomListeners) {
                listener.onChatroomKicked(kickedInfo);
            }
        });
    }

    /**
     * The list is dropped when CollectionUtils reports it empty. Otherwise the same list instance
     * goes to every listener.
     */
    public static void notifyReceiveMessages(int clientId, List<V2NIMChatroomMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onReceiveMessages, messages is empty");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onReceiveMessages, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        NimLog.info("V2NIMChatroomNotificationCenter", "onReceiveMessages, messages.size: " + messages.size());
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onReceiveMessages(messages);
            }
        });
    }

    /**
     * A null message is logged at error level and dropped. sendingState and uploadState are only
     * logged; listeners get just the message and read its states from it.
     */
    public static void notifySendMessage(int clientId, V2NIMChatroomMessage message, V2NIMMessageSendingState sendingState, V2NIMMessageAttachmentUploadState uploadState) {
        if (message == null) {
            NimLog.error("V2NIMChatroomNotificationCenter", String.format("onSendMessageV2 %s %s %s %s", clientId, message, sendingState, uploadState));
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onSendMessageV2, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        NimLog.debug(String.format("************ onSendMessageV2 message: %s %s %s %s", message.getSendingState(), message.getAttachmentUploadState(), clientId, message));
        NimLog.debug(String.format("************ onSendMessageV2 reason sendingState: %s", sendingState));
        NimLog.debug(String.format("************ onSendMessageV2 reason uploadState: %s", uploadState));
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onSendMessage(message);
            }
        });
    }

    /**
     * Member enter events need a non-null member.
     */
    public static void notifyMemberEnter(int clientId, V2NIMChatroomMember member) {
        if (member == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberEnter, member is null");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberEnter, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomMemberEnter, member: " + member);
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onChatroomMemberEnter(member);
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either kind of account id is dropped.
     */
    public static void notifyMemberExit(int clientId, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberExit, accountId is null");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberExit, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomMemberExit, accountId: " + accountId);
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onChatroomMemberExit(accountId);
            }
        });
    }

    /**
     * Both the previous role and the member must be non-null, or nothing is delivered.
     */
    public static void notifyMemberRoleUpdated(int clientId, V2NIMChatroomMemberRole previousRole, V2NIMChatroomMember member) {
        if (previousRole == null || member == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberRoleUpdated, member is null or previousRole is null");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberRoleUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomMemberRoleUpdated");
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onChatroomMemberRoleUpdated(previousRole, member);
            }
        });
    }

    public static void notifyMemberInfoUpdated(int clientId, V2NIMChatroomMember member) {
        if (member == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberInfoUpdated, member is null");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberInfoUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomMemberInfoUpdated");
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onChatroomMemberInfoUpdated(member);
            }
        });
    }

    /**
     * Has no payload check, so both true and false are always delivered when the id has listeners.
     */
    public static void notifySelfChatBannedUpdated(int clientId, boolean chatBanned) {
        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onSelfChatBannedUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onSelfChatBannedUpdated");
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onSelfChatBannedUpdated(chatBanned);
            }
        });
    }

    /**
     * The timeout is passed through unchanged; no unit conversion happens here.
     */
    public static void notifySelfTempChatBannedUpdated(int clientId, boolean tempChatBanned, long timeout) {
        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onSelfTempChatBannedUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onSelfTempChatBannedUpdated");
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onSelfTempChatBannedUpdated(tempChatBanned, timeout);
            }
        });
    }

    /**
     * Room info must be non-null.
     */
    public static void notifyInfoUpdated(int clientId, V2NIMChatroomInfo chatroom) {
        if (chatroom == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomInfoUpdated, chatroom is null");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomInfoUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomInfoUpdated");
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onChatroomInfoUpdated(chatroom);
            }
        });
    }

    /**
     * The room-wide ban flag, delivered through a callback separate from the self ban above.
     */
    public static void notifyChatBannedUpdated(int clientId, boolean chatBanned) {
        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomChatBannedUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomChatBannedUpdated");
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onChatroomChatBannedUpdated(chatBanned);
            }
        });
    }

    /**
     * A null or empty message client id is dropped; revokeTime is forwarded as given.
     */
    public static void notifyMessageRevoked(int clientId, String messageClientId, long revokeTime) {
        if (TextUtils.isEmpty(messageClientId)) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onMessageRevokeNotification, messageClientId is empty");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onMessageRevokeNotification, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onMessageRevokeNotification");
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onMessageRevokedNotification(messageClientId, revokeTime);
            }
        });
    }

    /**
     * Only null is rejected, so an empty tag list is still delivered. Empty message lists, by
     * contrast, are dropped.
     */
    public static void notifyTagsUpdated(int clientId, List<String> tags) {
        if (tags == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomTagsUpdated, tags is null");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomListener> chatroomListeners = listeners.get(clientId);
        if (chatroomListeners == null) {
            NimLog.warn("V2NIMChatroomNotificationCenter", "onChatroomTagsUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomNotificationCenter", "onChatroomTagsUpdated");
        post2(() -> {
            for (V2NIMChatroomListener listener : chatroomListeners) {
                listener.onChatroomTagsUpdated(tags);
            }
        });
    }

    /**
     * Public so the queue notification center posts to this same handler, which keeps queue and
     * chatroom callbacks in one post order.
     */
    public static void post2(Runnable runnable) {
        handler.post(runnable);
    }

    // Uses the handler of the given params when it has one, otherwise the shared handler
    public static void postWithHandler(Runnable runnable, Transaction eventParams) {
        Handler h = eventParams == null ? null : eventParams.takeHandler();
        if (h == null) h = handler;
        h.post(runnable);
    }
}
