/*
 * Keeps two static sets of app listeners, one for user profile changes and one for login events;
 * add and remove may change them at any time. Each notify method hands a task to CallbackPoster.
 * The task walks the set as it is when the task runs, not when notify was called, so a listener
 * added in between is still called.
 */
package com.netease.nimlib.observer;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listeners the app added to the V2 user and login services.
 */
public final class V2ListenerManager {

    /**
     * CopyOnWriteArraySet ignores a listener added twice, and a running loop keeps going over a
     * snapshot while listeners are added or removed, even from inside a callback.
     */
    private static final Set<V2NIMUserListener> listeners = new CopyOnWriteArraySet<>();

    private static final Set<V2NIMLoginListener> loginListeners = new CopyOnWriteArraySet<>();

    private V2ListenerManager() {
    }

    public static void add(V2NIMUserListener listener) {
        listeners.add(listener);
    }

    public static void remove(V2NIMUserListener listener) {
        listeners.remove(listener);
    }

    public static void add(V2NIMLoginListener listener) {
        loginListeners.add(listener);
    }

    public static void remove(V2NIMLoginListener listener) {
        loginListeners.remove(listener);
    }

    public static void notifyUserProfileChanged(final List<V2NIMUser> users) {
        // users is passed on as given, so changes the caller makes before the task runs are seen
        // by every listener.
        CallbackPoster.post(() -> {
            for (V2NIMUserListener listener : listeners) {
                listener.onUserProfileChanged(users);
            }
        });
    }

    public static void notifyLoginStatus(final V2NIMLoginStatus status) {
        CallbackPoster.post(() -> {
            for (V2NIMLoginListener listener : loginListeners) {
                listener.onLoginStatus(status);
            }
        });
    }

    public static void notifyLoginFailed(final V2NIMError error) {
        CallbackPoster.post(() -> {
            for (V2NIMLoginListener listener : loginListeners) {
                listener.onLoginFailed(error);
            }
        });
    }

    public static void notifyKickedOffline(final V2NIMKickedOfflineDetail detail) {
        CallbackPoster.post(() -> {
            for (V2NIMLoginListener listener : loginListeners) {
                listener.onKickedOffline(detail);
            }
        });
    }

    public static void notifyLoginClientChanged(final V2NIMLoginClientChange change, List<? extends V2NIMLoginClient> clients) {
        // The copy is made on the caller's thread, so later changes to clients do not reach the
        // listeners, which all share this one copy; a null clients throws here.
        final List<V2NIMLoginClient> copy = new ArrayList<>(clients);
        CallbackPoster.post(() -> {
            for (V2NIMLoginListener listener : loginListeners) {
                listener.onLoginClientChanged(change, copy);
            }
        });
    }
}
