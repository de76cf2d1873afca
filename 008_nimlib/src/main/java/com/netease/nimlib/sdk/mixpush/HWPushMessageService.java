/*
 * Huawei push callbacks hosted in an Android Service. Only the new-token callback does real work:
 * it logs the token and hands it to the push client that MixPushDispatcher returns for the Huawei
 * type. Every other callback only writes a log line. onCreate takes a Context, so it is an
 * overload and not the Service lifecycle method.
 */
package com.netease.nimlib.sdk.mixpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.hms.push.RemoteMessage;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.sdk.mixpush.model.MixPushTypeEnum;

public class HWPushMessageService extends Service {
    private static final String TAG = "HWPushMessageService";

    public void onCreate(Context context) {
        NimLog.info(TAG + " onCreate");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }

    public void onNewToken(String token) {
        NimLog.info(TAG + " onNewToken, token=" + token);
        // The client is looked up by the HUA_WEI int value (6), and the token is passed on
        // unchanged.
        MixPushDispatcher.getPushClient(MixPushTypeEnum.HUA_WEI.getValue()).onToken(token);
    }

    public void onMessageReceived(RemoteMessage message) {
        NimLog.info(TAG + " onMessageReceived");
    }

    public void onMessageSent(String msgId) {
        NimLog.info(TAG + " onMessageSent");
    }

    public void onDeletedMessages() {
        NimLog.info(TAG + " onDeletedMessages");
    }

    public void onSendError(String msgId, Exception exception) {
        NimLog.info(TAG + " onSendError, " + exception);
    }
}
