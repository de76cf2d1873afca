/*
 * Broadcast receiver used to wake the user process: sendAwakeBroadcast sends an intent aimed at
 * this class, and onReceive logs and forwards the wake to RequestDispatcher.onAwake.
 */
package com.netease.nimlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.category.push.PushLog;

/**
 * 托管进程通过Broadcast唤醒用户进程的Receiver
 */
public class ResponseReceiver extends BroadcastReceiver {

    /**
     * 发送Broadcast唤醒用户进程
     *
     * @param context 上下文
     */
    public static void sendAwakeBroadcast(Context context) {
        if (context == null) {
            PushLog.warn("Push awake UI by Broadcast failed, as context is null");
            return;
        }

        // Explicit component intent, so only this receiver class is targeted.
        Intent intent = new Intent(context, ResponseReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Throwable from logging or dispatch is swallowed, so it never escapes onReceive.
        try {
            PushLog.info("Push awake UI by Broadcast success, UI process run!");
            RequestDispatcher.getInstance().onAwake();
        } catch (Throwable e) {
            // ignore
        }
    }
}
