/*
 * Reporter that flushes on a repeating 60-second timer and also flushes early when the pending
 * events, counted across all trackers, reach the component's threshold.
 */
package com.netease.yunxin.report.sdk.report;

import android.os.Handler;
import android.os.SystemClock;

import com.netease.yunxin.report.sdk.ReportComponent;

import java.io.File;

/**
 * Sends the events held once a cycle, or sooner when the component's event threshold is reached.
 */
public class CycleEventReporter extends AbsEventReport {

    private static final long CYCLE = 60 * 1000;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            flush();
            // Reposts itself with this reporter as the token, so release can cancel the loop; it
            // reposts even after a failed flush.
            handler.postAtTime(this, CycleEventReporter.this, SystemClock.uptimeMillis() + CYCLE);
        }
    };

    public CycleEventReporter(Handler handler, File zipDir, ReportComponent component) {
        super(handler, zipDir, component);
    }

    @Override
    protected void onEventAdded() {
        // With a threshold of 20, for example, the add that brings the pending total to 20 sends
        // at once.
        if (pendingCount() >= component.getEventThresholdCount()) {
            flush();
        }
    }

    @Override
    public void startMonitor() {
        handler.postAtTime(cycle, this, SystemClock.uptimeMillis() + CYCLE);
    }
}
