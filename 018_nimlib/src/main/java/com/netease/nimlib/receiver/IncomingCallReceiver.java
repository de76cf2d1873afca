/*
 * Maps phone-state broadcasts to a call-state value and, when field c of f.b.a is non-null, hangs
 * up through f.b.a with a numeric code. The raw TelephonyManager state is kept in field a of
 * ad.a.a between broadcasts, so an OFFHOOK event can be told apart by the state that came before
 * it. The derived state is also stored in field g of f.b.a.
 */
package com.netease.nimlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.netease.nimlib.avchat.ad;
import com.netease.nimlib.avchat.f;
import com.netease.nimlib.i.a;

/**
 * 处理电话来电广播
 */
public class IncomingCallReceiver extends BroadcastReceiver
{
    private static final String TAG = "AVChatManager";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.PHONE_STATE".equals(action)) {
            String state = intent.getStringExtra("state");
            ad phoneListener = ad.a.a;
            Log.i(TAG, "onCallStateChanged, now state =" + state);
            // Defaults to IDLE, so a missing or unknown state extra, or OFFHOOK following OFFHOOK,
            // is reported as IDLE.
            ad.b phoneState = ad.b.IDLE;
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                phoneListener.a = TelephonyManager.CALL_STATE_IDLE;
                phoneState = ad.b.IDLE;
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                phoneListener.a = TelephonyManager.CALL_STATE_RINGING;
                phoneState = ad.b.INCOMING_CALL;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // Read before overwriting: IDLE then OFFHOOK gives DIALING_OUT, and RINGING then
                // OFFHOOK gives DIALING_IN.
                int lastState = phoneListener.a;
                phoneListener.a = TelephonyManager.CALL_STATE_OFFHOOK;
                if (lastState == TelephonyManager.CALL_STATE_IDLE) {
                    phoneState = ad.b.DIALING_OUT;
                } else if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    phoneState = ad.b.DIALING_IN;
                }
            }
            f manager = f.b.a;
            a.a(TAG, "notify phone state changed, state=" + phoneState.name());
            manager.g = phoneState;
            // A phone call interrupts the current AV chat: hang it up with a reason code
            if (manager.c != null) {
                if (phoneState == ad.b.INCOMING_CALL) {
                    // An incoming call causes no hang-up when d is true; otherwise the code is 1
                    // if e is set, else 2.
                    if (!manager.d) {
                        if (manager.e) {
                            manager.hangUp(manager.new a(1));
                            return;
                        }
                        manager.hangUp(manager.new a(2));
                        return;
                    }
                } else {
                    // DIALING_IN hangs up with code 3 and DIALING_OUT with code 4; IDLE leads to
                    // no hang-up.
                    if (phoneState == ad.b.DIALING_IN) {
                        manager.hangUp(manager.new a(3));
                        return;
                    }
                    if (phoneState == ad.b.DIALING_OUT) {
                        manager.hangUp(manager.new a(4));
                    }
                }
            }
        }
    }
}
