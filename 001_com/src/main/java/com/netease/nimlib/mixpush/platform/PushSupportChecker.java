/*
 * Base for per-type checks of whether a push type can run here. Subclasses supply the framework,
 * SDK and manifest tests, and isLocalSupport joins them with the registration check.
 */
package com.netease.nimlib.mixpush.platform;

import android.content.Context;

import com.netease.nimlib.mixpush.MixPushConfigManager;

public abstract class PushSupportChecker {
    protected int pushType;

    protected abstract boolean isFrameWorkSupport(Context context);

    protected boolean isPushRegister() {
        return MixPushConfigManager.hasRegistration(pushType);
    }

    protected abstract boolean isManifestConfig(Context context);

    protected abstract boolean isPushSDKFinder();

    public PushSupportChecker(int pushType) {
        this.pushType = pushType;
    }

    public final boolean isLocalSupport(Context context) {
        // The checks short-circuit from left to right, so without a registration none of the other
        // tests run.
        return isPushRegister() && isFrameWorkSupport(context) && isPushSDKFinder() && isManifestConfig(context);
    }
}
