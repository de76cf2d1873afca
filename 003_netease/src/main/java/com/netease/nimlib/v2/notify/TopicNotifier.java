/*
 * Keeps one static listener list and turns each topic event into a task posted through
 * CallbackPoster, which calls every listener in the list when it runs. The copy-on-write list lets
 * listeners be added or removed during a notification without disturbing its loop.
 */
package com.netease.nimlib.v2.notify;

import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopicListener;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopicRefer;
import com.netease.nimlib.callback.CallbackPoster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the topic listeners of topics added, changed and removed, on the callback thread.
 */
public class TopicNotifier {

    private static final List<V2NIMTopicListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(V2NIMTopicListener listener) {
        // Null is dropped so the loops never call a method on null; adding a listener twice makes
        // it called twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeListener(V2NIMTopicListener listener) {
        listeners.remove(listener);
    }

    public static void notifyTopicAdded(final V2NIMTopic topic) {
        CallbackPoster.post(() -> {
            for (V2NIMTopicListener listener : listeners) {
                listener.onTopicAdded(topic);
            }
        });
    }

    public static void notifyTopicUpdated(final V2NIMTopic topic) {
        CallbackPoster.post(() -> {
            for (V2NIMTopicListener listener : listeners) {
                listener.onTopicUpdated(topic);
            }
        });
    }

    public static void notifyTopicsRemoved(List<? extends V2NIMTopicRefer> topics) {
        // Copied before posting, so the caller's later changes to its list do not reach the
        // listeners.
        final List<V2NIMTopicRefer> removed = new ArrayList<V2NIMTopicRefer>(topics);
        CallbackPoster.post(() -> {
            for (V2NIMTopicListener listener : listeners) {
                listener.onTopicsRemoved(removed);
            }
        });
    }
}
