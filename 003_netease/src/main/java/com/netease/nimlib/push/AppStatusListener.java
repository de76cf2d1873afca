package com.netease.nimlib.push;

import com.netease.nimlib.ipc.model.AppStatus;

/**
 * Told by PushManager when the app moves to the foreground or the background.
 */
public interface AppStatusListener {
    void onAppStatusChanged(AppStatus status);
}
