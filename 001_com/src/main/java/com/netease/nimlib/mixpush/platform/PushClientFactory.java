/*
 * Builds the push client for a push type, using the same numbers 5 through 10 as
 * PushCheckerFactory so that a type's checker and client match. Any other type returns null, so
 * callers must check the result before using it.
 */
package com.netease.nimlib.mixpush.platform;

import com.netease.nimlib.mixpush.oppo.OppoPush;
import com.netease.nimlib.mixpush.vivo.VivoPush;

public class PushClientFactory {
    public static PushClient create(int pushType) {
        switch (pushType) {
            case 5 :
                return new com.netease.nimlib.mixpush.mi.MiPushClient();
            case 6 :
                return new com.netease.nimlib.mixpush.hw.HuaweiPushClient();
            case 7 :
                return new com.netease.nimlib.mixpush.mz.MeizuPushClient();
            case 8 :
                return new com.netease.nimlib.mixpush.fcm.FCM();
            case 9 :
                return new VivoPush();
            case 10 :
                return new OppoPush();
            default :
                return null;
        }
    }
}
