package com.netease.nimlib.ipc.b;

import org.json.JSONArray;

/**
 * The deaths of the binders between the SDK's UI and push processes, for an event's context. The
 * SDK runs in the app's own process in this build, with no binder between processes, so none is
 * ever recorded and both lists are absent.
 */
public final class BinderDeadEventRecorder {

    private BinderDeadEventRecorder() {
    }

    public static JSONArray getUiBinderDeadEvents() {
        return null;
    }

    public static JSONArray getPushBinderDeadEvents() {
        return null;
    }
}
