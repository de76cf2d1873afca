/*
 * Service started by the keep-alive alarm. Each start command reads the callback registered in the
 * static weak reference and passes it true. It does nothing if no callback was set or the callback
 * has been collected. Binding returns null, so the service is never bound.
 */
package com.netease.nimlib.push.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TimeUtils;

import java.lang.ref.WeakReference;

/**
 * 用于支持 AlarmManager 定时保活。
 */
public class HeartbeatService extends Service {

    /**
     * Weak, so this service does not keep the scheduler's callback alive. It is written by
     * AlarmManagerKeepAlive's constructor.
     */
    public static WeakReference<TimeUtils.ResultCallback<Boolean>> callbackRef;


    @Override
    public void onCreate() {
        super.onCreate();
        NimLog.d("HeartbeatService", "HeartbeatService onCreate");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        NimLog.d("HeartbeatService", String.format("HeartbeatService onBind: %s", intent));
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NimLog.d("HeartbeatService", String.format("HeartbeatService onStartCommand: %s %s %s", intent, flags, startId));
        performHeartbeat();
        // The system does not recreate the service after killing it; the next alarm starts it
        // again.
        return Service.START_NOT_STICKY;
    }

    private void performHeartbeat() {
        TimeUtils.ResultCallback<Boolean> callback = callbackRef == null ? null : callbackRef.get();
        NimLog.d("HeartbeatService", String.format("HeartbeatService performHeartbeat: %s %s", callback, callbackRef));
        if (callback != null) {
            NimLog.d("HeartbeatService", String.format("HeartbeatService performHeartbeat callback: %s", true));
            callback.onResult(true);
        }
    }
}
