package com.netease.nimlib.ipc.model;

/**
 * The app's state as the UI side tells the push side: in the foreground or not.
 */
public final class AppStatus {

    private final boolean foreground;

    public AppStatus(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public String toString() {
        return "AppStatus{foreground=" + foreground + '}';
    }
}
