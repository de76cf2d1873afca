/*
 * Accumulates the bytes this app's uid has received and sent, read from TrafficStats, between
 * successive sample calls. The first sample after construction or reset only stores baselines.
 * Each later one adds the change since the previous reading to the totals and moves the baseline
 * forward.
 */
package com.netease.nrtc.monitor;

import android.net.TrafficStats;

import com.netease.yunxin.base.trace.Trace;

import java.util.Locale;

public class TrafficMonitor {

    private long txTotal;
    private long rxTotal;
    private int uid;
    private boolean started;
    private int reserved = 0;

    private long lastRx;
    private long lastTx;
    private long currentRx;
    private long currentTx;

    public TrafficMonitor() {
        this.started = false;
        this.uid = android.os.Process.myUid();
    }

    private long readRxBytes() {
        return TrafficStats.getUidRxBytes(uid);
    }

    private long readTxBytes() {
        return TrafficStats.getUidTxBytes(uid);
    }

    /**
     * Integer division truncates, so totals under 1024 bytes, including -1, show as 0.
     */
    private long getTxKb() {
        return this.txTotal / 1024L;
    }

    private long getRxKb() {
        return this.rxTotal / 1024L;
    }

    public void reset(){
        this.started = false;

        this.txTotal = 0;
        this.rxTotal = 0;

        this.lastRx = 0;
        this.currentRx = 0;
        this.lastTx = 0;
        this.currentTx = 0;

    }

    public void sample() {

        if (!started) {
            lastRx = readRxBytes();
            lastTx = readTxBytes();
            started = true;
        } else {
            currentRx = readRxBytes();
            currentTx = readTxBytes();

            // TrafficStats reports -1 when per-uid counts are unsupported, and the total is then
            // set to -1.
            if (lastRx == -1) {
                rxTotal = -1;
            } else {
                // For example, a baseline of 10000 and a reading of 12048 add 2048 bytes, which
                // the log shows as 2 kb.
                rxTotal += currentRx - lastRx;
            }

            if (lastTx == -1) {
                txTotal = -1;
            } else {
                txTotal += currentTx - lastTx;
            }

            lastRx = currentRx;
            lastTx = currentTx;
        }

        if (SampleCounter.sampleTick % 30L == 0L) {
            Trace.i("Monitor",
                    String.format(Locale.US, "traffic monitor stats [rx traffic: %s kb, tx traffic: %s kb]",
                            getRxKb(), getTxKb()));
        }
    }

}
