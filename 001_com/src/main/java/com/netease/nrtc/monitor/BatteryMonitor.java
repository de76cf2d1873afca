/*
 * Takes one battery reading per registration. register() subscribes the receiver to the
 * battery-changed broadcast on the application context. The first delivery stores the temperature
 * and level in fields that the getters return, then unregisters the receiver. Until a broadcast
 * arrives, both getters return 0.
 */
package com.netease.nrtc.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.utility.ReceiverUtils;
import com.netease.yunxin.base.trace.Trace;

import java.util.Locale;

public class BatteryMonitor {
    private BroadcastReceiver batteryReceiver;
    private float batteryLevel;
    private int batteryTemperature;

    {
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    // EXTRA_LEVEL is divided by 100, so a level of 57 is stored as 0.57; a missing
                    // extra stores 0.
                    batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / 100.0f;
                    Trace.d("BatteryMonitor", String.format(Locale.US, "Battery monitor stats [battery usage: %s,  batteryTemperature: %s]",
                            String.format(Locale.US, "%.2f", batteryLevel),
                            batteryTemperature));
                }
                // The receiver unregisters itself after any non-null intent, so each register()
                // call yields at most one update and the values stay stale until register() is
                // called again.
                ReceiverUtils.unregisterReceiver(EngineConfig2.appContext,batteryReceiver);
            }

        };
    }

    public void register() {
        synchronized (this) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            ReceiverUtils.registerReceiver(EngineConfig2.appContext,batteryReceiver, ifilter);
        }
    }


    public float getBatteryLevel() {
        return batteryLevel;
    }

    public int getBatteryTemperature() {
        return batteryTemperature;
    }
}
