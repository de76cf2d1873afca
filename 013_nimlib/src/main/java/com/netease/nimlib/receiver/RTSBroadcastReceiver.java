/*
 * Receives the broadcast that announces an incoming real-time session, reads the session data from
 * the intent extra and passes it to the RTSManagerImpl singleton.
 */
package com.netease.nimlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.rts.RTSManagerImpl;
import com.netease.nimlib.rts.RTSDataImpl;

public class RTSBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra must be an RTSDataImpl; any other Serializable stored under this key makes the
        // cast throw ClassCastException.
        RTSDataImpl sessionInfo = (RTSDataImpl) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
        if (sessionInfo == null) {
            NimLog.e("RTSBroadcastReceiver", "RTSBroadcastReceiver receive a incoming session but param is null");
        }
        RTSManagerImpl.getInstance().notifyIncomingCall(sessionInfo);
    }
}
