/*
 * Reporter that never sends on add; it flushes every 30 seconds, starting one beat after
 * startMonitor.
 */
package com.netease.yunxin.report.sdk.report;

import android.os.Handler;
import android.os.SystemClock;

import com.netease.yunxin.report.sdk.ReportComponent;

import java.io.File;

/**
 * Sends the latest heartbeat event at each beat.
 */
public class HeartbeatReporter extends AbsEventReport {

    private static final long BEAT = 30 * 1000;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            // flush returns at once when nothing is pending; the beat still reposts with this
            // reporter as the token that release cancels.
            flush();
            handler.postAtTime(this, HeartbeatReporter.this, SystemClock.uptimeMillis() + BEAT);
        }
    };

    public HeartbeatReporter(Handler handler, File zipDir, ReportComponent component) {
        super(handler, zipDir, component);
    }

    /**
     * Adding never sends; the event waits for the next beat.
     */
    @Override
    protected void onEventAdded() {
    }

    @Override
    public void startMonitor() {
        handler.postAtTime(beat, this, SystemClock.uptimeMillis() + BEAT);
    }
}
