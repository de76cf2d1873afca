/*
 * Times an interval with SystemClock.elapsedRealtime: start and stop stamp the clock and
 * setBaseTime sets a reference point, and each getter returns a difference cast to int and clamped
 * at 0.
 */
package com.netease.nrtc.monitor;

import android.os.SystemClock;

public class ElapsedTimer {

    private long startTime;
    private long stopTime;

    private long baseTime;

    private boolean started ;

    public ElapsedTimer() {
        started = false;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void setBaseTime(long baseTime){
        this.baseTime=baseTime;
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
        started = true;
    }

    public int getStartOffset() {
        return Math.max((int) (startTime - baseTime), 0);
    }

    public int getDuration() {
        // If stop has not run since the latest start, stopTime is older than startTime and this
        // returns 0.
        return Math.max((int) (stopTime - startTime), 0);
    }

    public int getTotalDuration() {
        return Math.max((int) (stopTime - baseTime), 0);
    }

}
