package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.ipc.chunk.IpcMessage;

/**
 * What the mix push plugin offers the core: turning vendor push on and off, whether it is on,
 * the push configuration in its encoded form, and messages from the SDK's other processes.
 */
public interface IMixPushInteract {

    void enableMixPush();

    void onIpcMessage(IpcMessage ipcMsg);

    void disableMixPush();

    boolean isMixPushEnabled();

    String getMixPushConfig();
}
