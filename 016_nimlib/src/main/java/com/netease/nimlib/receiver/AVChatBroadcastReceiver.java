/*
 * Reads a serialized call payload from a received broadcast and passes it to the shared manager
 * instance as an incoming call.
 */
package com.netease.nimlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.avchat.AVChatDataImpl;
import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.log.NimLog;

public class AVChatBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields null; a different Serializable type under this key makes the cast
        // throw.
        AVChatDataImpl param = (AVChatDataImpl) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");

        // This check only logs; the hand-off below runs either way.
        if (param == null) {
            NimLog.e("AVChatBroadcastReceiver", "AVChatBroadcastReceiver receive a incoming call but param is null");
        }

        AVChatManagerImpl.InstanceHolder.instance.postIncomingCall(param);
    }
}
