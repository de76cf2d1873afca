/*
 * Implements IMixPushInteract by delegating each call to the static MixPushManager, so mix push
 * can be enabled, disabled, queried and fed IPC messages through the interface that Plugin
 * registers.
 */
package com.netease.nimlib.mixpush.plugin;

import com.netease.nimlib.ipc.chunk.IpcMessage;
import com.netease.nimlib.mixpush.MixPushConfigEncoder;
import com.netease.nimlib.mixpush.MixPushConfigManager;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.plugin.interact.IMixPushInteract;

public class MixPushInteract implements IMixPushInteract {

    @Override
    public void enableMixPush() {
        MixPushManager.enable();
    }

    @Override
    public void onIpcMessage(IpcMessage ipcMsg) {
        MixPushManager.onIpcMessage(ipcMsg);
    }

    @Override
    public void disableMixPush() {
        MixPushManager.disable();
    }

    @Override
    public boolean isMixPushEnabled() {
        return MixPushManager.isEnabled();
    }

    @Override
    public String getMixPushConfig() {
        // Returns the current config from MixPushConfigManager as a string produced by
        // MixPushConfigEncoder.
        return MixPushConfigEncoder.encode(MixPushConfigManager.getConfig());
    }
}
