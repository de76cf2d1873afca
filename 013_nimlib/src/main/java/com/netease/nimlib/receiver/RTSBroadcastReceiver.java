package com.netease.nimlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.rts.RTSManagerImpl;
import com.netease.nimlib.rts.RTSSessionInfo;

public class RTSBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RTSSessionInfo sessionInfo = (RTSSessionInfo) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
        if (sessionInfo == null) {
            NimLogger.e("RTSBroadcastReceiver", "RTSBroadcastReceiver receive a incoming session but param is null");
        }
        // A null extra is only logged here. addIncomingSession then logs it again and returns
        // without creating a session.
        RTSManagerImpl.Holder.INSTANCE.addIncomingSession(sessionInfo);
    }
}
