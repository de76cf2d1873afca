package com.netease.nimlib.mixpush.vivo;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.netease.nimlib.mixpush.platform.PushSupportChecker;

import java.util.Locale;

/**
 * Vivo push works here on a Vivo device, with the vendor's SDK in the app and the SDK's receiver
 * (VivoPushReceiver) declared in its manifest.
 */
public class VivoLocalChecker extends PushSupportChecker {

    public VivoLocalChecker(int pushType) {
        super(pushType);
    }

    @Override
    protected boolean isFrameWorkSupport(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.contains("vivo");
    }

    @Override
    protected boolean isManifestConfig(Context context) {
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context, "com.netease.nimlib.mixpush.vivo.VivoPushReceiver"), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean isPushSDKFinder() {
        try {
            Class.forName("com.vivo.push.sdk.OpenClientPushMessageReceiver");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
