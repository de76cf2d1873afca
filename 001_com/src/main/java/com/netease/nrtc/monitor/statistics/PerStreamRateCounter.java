/*
 * Keeps one BitrateMeter per integer stream id, created on first use, and applies add, update and
 * reset to those meters. Every access to the shared SparseArray happens under its lock, while the
 * meters themselves are called outside it.
 */
package com.netease.nrtc.monitor.statistics;

import android.util.SparseArray;

public class PerStreamRateCounter {
    private final SparseArray<BitrateMeter> rates = new SparseArray<>(3);

    /**
     * Double-checked lookup: the second locked lookup catches a meter another thread inserted
     * after the first check, so each stream keeps a single meter.
     */
    private BitrateMeter getOrCreate(int stream) {
        BitrateMeter rate;
        synchronized (rates) {
            rate = rates.get(stream);
        }
        if (rate != null) {
            return rate;
        }

        synchronized (rates) {
            rate = rates.get(stream);
            if (rate == null) {
                rate = new BitrateMeter();
                rates.put(stream, rate);
            }
            return rate;
        }
    }

    public int getPacketRate(int stream) {
        return getOrCreate(stream).getPacketRate();
    }

    public void reset() {
        synchronized (rates) {
            for (int i = 0; i < rates.size(); i++) {
                rates.valueAt(i).reset();
            }
        }
    }

    public void add(int stream, long bytes) {
        getOrCreate(stream).add(bytes);
    }

    public int getBitrate(int stream) {
        return getOrCreate(stream).getBitrate();
    }

    public void update() {
        synchronized (rates) {
            for (int i = 0; i < rates.size(); i++) {
                rates.valueAt(i).update();
            }
        }
    }
}
