/*
 * Keeps a static, per-client-id registry of chatroom queue listeners and delivers queue events to
 * them: single offer and poll, drop, partial clear, batch update and batch offer. Each notify
 * method drops a null or empty payload with a warning, then looks up the set for the id and
 * returns if none is registered. Otherwise it posts one runnable through
 * ChatroomNotificationCenter.post2, so queue callbacks run on the same handler as chatroom events
 * and in post order with them. Sets are only ever added to the map here; removeListener empties a
 * set but leaves it in place.
 */
package com.netease.nimlib.coexist.v2.chatroom.notify;

import android.util.SparseArray;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ChatroomQueueNotificationCenter {

    /**
     * Queue listener sets keyed by client id, separate from both registries in
     * ChatroomNotificationCenter.
     */
    private static final SparseArray<CopyOnWriteArraySet<V2NIMChatroomQueueListener>> queueListeners = new SparseArray<>();

    /**
     * Creates the set on first use for an id. Returns false for a listener that is already
     * registered.
     */
    public static boolean addListener(int clientId, V2NIMChatroomQueueListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> chatroomListeners = queueListeners.get(clientId);
        if (chatroomListeners == null) {
            chatroomListeners = new CopyOnWriteArraySet<>();
            queueListeners.put(clientId, chatroomListeners);
        }
        return chatroomListeners.add(listener);
    }

    /**
     * Returns true when the id has no set, matching a successful removal.
     */
    public static boolean removeListener(int clientId, V2NIMChatroomQueueListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> chatroomListeners = queueListeners.get(clientId);
        if (chatroomListeners == null) {
            return true;
        }
        return chatroomListeners.remove(listener);
    }

    /**
     * A null element is dropped before the registry lookup.
     */
    public static void notifyOffered(int clientId, V2NIMChatroomQueueElement element) {
        if (element == null) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueOffered, element is null");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomQueueListener> chatroomQueueListeners = queueListeners.get(clientId);
        if (chatroomQueueListeners == null) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueOffered, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueOffered, element: " + element);
        // The captured set is iterated when the runnable runs, so it reflects listeners changed
        // between post and run.
        ChatroomNotificationCenter.post2(() -> {
            for (V2NIMChatroomQueueListener listener : chatroomQueueListeners) {
                listener.onChatroomQueueOffered(element);
            }
        });
    }

    /**
     * Same null rule and delivery path as notifyOffered.
     */
    public static void notifyPolled(int clientId, V2NIMChatroomQueueElement element) {
        if (element == null) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePolled, element is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> chatroomQueueListeners = queueListeners.get(clientId);
        if (chatroomQueueListeners == null) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePolled, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePolled, element: " + element);
        ChatroomNotificationCenter.post2(() -> {
            for (V2NIMChatroomQueueListener listener : chatroomQueueListeners) {
                listener.onChatroomQueuePolled(element);
            }
        });
    }

    /**
     * Has no payload, so it is delivered whenever the id has a listener set.
     */
    public static void notifyDropped(int clientId) {
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> chatroomQueueListeners = queueListeners.get(clientId);
        if (chatroomQueueListeners == null) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueDropped, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueDropped");
        ChatroomNotificationCenter.post2(() -> {
            for (V2NIMChatroomQueueListener listener : chatroomQueueListeners) {
                listener.onChatroomQueueDropped();
            }
        });
    }

    /**
     * Dropped when CollectionUtils reports the list empty. Otherwise every listener receives the
     * same list instance.
     */
    public static void notifyPartCleared(int clientId, List<V2NIMChatroomQueueElement> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePartCleared, elements is empty");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomQueueListener> chatroomQueueListeners = queueListeners.get(clientId);
        if (chatroomQueueListeners == null) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePartCleared, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePartCleared, elements.size: " + elements.size());
        ChatroomNotificationCenter.post2(() -> {
            for (V2NIMChatroomQueueListener listener : chatroomQueueListeners) {
                listener.onChatroomQueuePartCleared(elements);
            }
        });
    }

    /**
     * Same empty-list rule as notifyPartCleared.
     */
    public static void notifyBatchUpdated(int clientId, List<V2NIMChatroomQueueElement> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchUpdated, elements is empty");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomQueueListener> chatroomQueueListeners = queueListeners.get(clientId);
        if (chatroomQueueListeners == null) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchUpdated, elements.size: " + elements.size());
        ChatroomNotificationCenter.post2(() -> {
            for (V2NIMChatroomQueueListener listener : chatroomQueueListeners) {
                listener.onChatroomQueueBatchUpdated(elements);
            }
        });
    }

    /**
     * Same empty-list rule; the elements are forwarded as one batch rather than one offer per
     * element.
     */
    public static void notifyBatchOffered(int clientId, List<V2NIMChatroomQueueElement> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchOffered, elements is empty");
            return;
        }

        CopyOnWriteArraySet<V2NIMChatroomQueueListener> chatroomQueueListeners = queueListeners.get(clientId);
        if (chatroomQueueListeners == null) {
            NimLog.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchOffered, listeners is null,chatroomClientId = " + clientId);
            return;
        }

        NimLog.info("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchOffered, elements.size: " + elements.size());
        ChatroomNotificationCenter.post2(() -> {
            for (V2NIMChatroomQueueListener listener : chatroomQueueListeners) {
                listener.onChatroomQueueBatchOffered(elements);
            }
        });
    }
}
