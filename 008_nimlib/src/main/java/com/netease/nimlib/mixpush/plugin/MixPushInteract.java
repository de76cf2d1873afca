/*
 * Implements IMixPushInteract by forwarding each call to a static helper. Config, start, stop and
 * the active state go to MixPushManager, while the callback, cache clearing and support check go
 * to PushControl. getPushToken builds its result by running PushTokenFormatter over the config
 * currently held in PushConfigHolder, so it reflects whichever config was last stored there.
 */
package com.netease.nimlib.mixpush.plugin;

import com.netease.nimlib.ipc.model.IpcData;
import com.netease.nimlib.mixpush.PushTokenFormatter;
import com.netease.nimlib.mixpush.PushConfigHolder;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.mixpush.PushControl;
import com.netease.nimlib.plugin.interact.IMixPushInteract;

/**
 * 推送通道控制逻辑
 */
public class MixPushInteract implements IMixPushInteract {
    public void setPushConfig(IpcData pushConfig) {
        MixPushManager.setPushConfig(pushConfig);
    }

    public void startPush() {
        MixPushManager.startPush();
    }

    public void stopPush() {
        MixPushManager.stopPush();
    }

    public boolean isPushActive() {
        return MixPushManager.isPushActive();
    }

    public void setPushCallback(IpcData pushCallback) {
        PushControl.setPushCallback(pushCallback);
    }

    public void clearPushCache() {
        PushControl.clearPushCache();
    }

    public boolean isPushSupported() {
        return PushControl.isPushSupported();
    }

    public String getPushToken() {
        return PushTokenFormatter.format(PushConfigHolder.getConfig());
    }
}
