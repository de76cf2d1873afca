/*
 * Schedules keep-alive check points as exact wake-up alarms that start HeartbeatService, rather
 * than as in-process timers. The constructor puts this scheduler's callback into
 * HeartbeatService's static weak reference. When an alarm fires, the service calls that callback,
 * which runs the base scheduler's onCheckPoint. scheduleCheckPoint and removeCheckPoint hand off
 * to startAlarm and stopAlarm. Both build the same service intent with request code 0, so cancel
 * matches the alarm that was set.
 */
package com.netease.nimlib.push.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TimeUtils;

import java.lang.ref.WeakReference;

/**
 * 基于 {@link android.app.AlarmManager} 的保活。
 */
public abstract class AlarmManagerKeepAlive extends KeepAliveScheduler {

    /**
     * Kept as a field so the weak reference in HeartbeatService stays reachable while this
     * scheduler lives. Each construction overwrites the static reference, so the most recently
     * built scheduler receives the callbacks.
     */
    private final TimeUtils.ResultCallback<Boolean> keepAliveCallback = new TimeUtils.ResultCallback<Boolean>() {

        @Override
        public void onResult(Boolean result) {
            NimLog.d("AlarmManagerKeepAlive","HeartbeatService callback:" + result);
            onCheckPoint();
        }
    };

    protected AlarmManagerKeepAlive() {
        // A failure here is logged rather than thrown, so construction itself never fails.
        try {
            NimLog.d("AlarmManagerKeepAlive", "AlarmManagerKeepAlive constructor");
            HeartbeatService.callbackRef = new WeakReference<>(keepAliveCallback);
        } catch (Throwable e) {
            NimLog.e("AlarmManagerKeepAlive", "constructor", e);
        }
    }

    /**
     * 设置检查点
     *
     * @param delay 距下次检查延时(毫秒)
     */
    @Override
    protected void scheduleCheckPoint(long delay) {
        NimLog.d("AlarmManagerKeepAlive", "AlarmManagerKeepAlive setCheckPoint delay = " + delay);
        startAlarm(delay);
    }

    @Override
    protected void removeCheckPoint() {
        NimLog.d("AlarmManagerKeepAlive", "AlarmManagerKeepAlive removeCheckPoint");
        stopAlarm();
    }

    private synchronized void startAlarm(long delay) {
        try {
            NimLog.d("AlarmManagerKeepAlive", "start keep alive alarm, delay=" + delay);
            AlarmManager alarmManager = (AlarmManager) NimConfig.getContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(NimConfig.getContext(), HeartbeatService.class);
            PendingIntent pendingIntent = PendingIntent.getService(NimConfig.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // RTC_WAKEUP takes wall-clock epoch milliseconds, so a delay of 30000 fires about 30 s
            // after now and wakes the device.
            long triggerTime = System.currentTimeMillis() + delay;
            // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze idle. Older
            // versions use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
        } catch (Throwable e) {
            NimLog.e("AlarmManagerKeepAlive", "startAlarm", e);
        }
    }

    /**
     * Static, so it can be called without a scheduler instance.
     */
    public static synchronized void stopAlarm() {
        try {
            NimLog.d("AlarmManagerKeepAlive", "stop keep alive alarmManager");
            AlarmManager alarmManager = (AlarmManager) NimConfig.getContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(NimConfig.getContext(), HeartbeatService.class);
            // Rebuilding an equal PendingIntent (same component, request code 0 and flags) is what
            // lets cancel find the alarm set by startAlarm.
            alarmManager.cancel(PendingIntent.getService(NimConfig.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
        } catch (Throwable e) {
            NimLog.e("AlarmManagerKeepAlive", "stopAlarm", e);
        }
    }
}
