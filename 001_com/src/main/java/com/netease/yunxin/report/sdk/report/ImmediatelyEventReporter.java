/*
 * Reporter that posts on every add, so each request holds the event just added.
 */
package com.netease.yunxin.report.sdk.report;

import android.os.Handler;

import com.netease.yunxin.report.sdk.ReportComponent;

import java.io.File;

/**
 * Sends each event as soon as it comes.
 */
public class ImmediatelyEventReporter extends AbsEventReport {

    public ImmediatelyEventReporter(Handler handler, File zipDir, ReportComponent component) {
        super(handler, zipDir, component);
    }

    @Override
    protected void onEventAdded() {
        flush();
    }

    /**
     * Nothing is timed, so there is no loop to start.
     */
    @Override
    public void startMonitor() {
    }
}
