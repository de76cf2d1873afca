package com.netease.nimlib.mixpush.mi;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.netease.nimlib.mixpush.platform.PushSupportChecker;

import java.util.Locale;

/**
 * Xiaomi push works here on a Xiaomi device, with the vendor's SDK in the app and the SDK's receiver
 * (MiPushReceiver) declared in its manifest.
 */
public class MiLocalChecker extends PushSupportChecker {

    public MiLocalChecker(int pushType) {
        super(pushType);
    }

    @Override
    protected boolean isFrameWorkSupport(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.contains("xiaomi");
    }

    @Override
    protected boolean isManifestConfig(Context context) {
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context, "com.netease.nimlib.mixpush.mi.MiPushReceiver"), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean isPushSDKFinder() {
        try {
            Class.forName("com.xiaomi.mipush.sdk.PushMessageReceiver");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
