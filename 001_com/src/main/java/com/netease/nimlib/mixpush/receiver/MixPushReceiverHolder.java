package com.netease.nimlib.mixpush.receiver;

import android.content.Context;

import com.netease.nimlib.sdk.mixpush.MeiZuPushReceiver;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver;

/**
 * Finds, once each, the app's own receiver for a vendor's pushes: a receiver of its package that
 * handles the vendor's action and extends the SDK's base for it.
 */
public final class MixPushReceiverHolder {

    private static final ReceiverFinder<MiPushMessageReceiver> mi = new ReceiverFinder<>();

    private static final ReceiverFinder<MeiZuPushReceiver> meizu = new ReceiverFinder<>();

    private static final ReceiverFinder<VivoPushMessageReceiver> vivo = new ReceiverFinder<>();

    private MixPushReceiverHolder() {
    }

    public static MiPushMessageReceiver getMiReceiver(Context context) {
        return mi.findReceiver(context, "com.xiaomi.mipush.RECEIVE_MESSAGE", MiPushMessageReceiver.class);
    }

    public static MeiZuPushReceiver getMeiZuReceiver(Context context) {
        return meizu.findReceiver(context, "com.meizu.flyme.push.intent.MESSAGE", MeiZuPushReceiver.class);
    }

    public static VivoPushMessageReceiver getVivoReceiver(Context context) {
        return vivo.findReceiver(context, "com.vivo.pushclient.action.RECEIVE", VivoPushMessageReceiver.class);
    }
}
