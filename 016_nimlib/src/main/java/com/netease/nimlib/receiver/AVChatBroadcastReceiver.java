package com.netease.nimlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.avchat.b_2;
import com.netease.nimlib.avchat.f;
import com.netease.nimlib.j.a;

public class AVChatBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast throws ClassCastException if the extra holds another Serializable type.
        b_2 param = (b_2) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");

        // A null extra is only logged; the call below still receives it.
        if (param == null) {
            a.c("AVChatBroadcastReceiver", "AVChatBroadcastReceiver receive a incoming call but param is null");
        }

        f.b.a.a(param);
    }
}
