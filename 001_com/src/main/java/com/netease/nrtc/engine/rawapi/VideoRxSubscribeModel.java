package com.netease.nrtc.engine.rawapi;

/**
 * Whether one remote user's video was subscribed in the current report period: the monitor tells
 * it the status at each sample, and a report covers the user's video when it was subscribed at
 * any sample of the period.
 */
public class VideoRxSubscribeModel {
    public final long uid;
    private boolean activeInPeriod;
    private boolean active;

    public VideoRxSubscribeModel(long uid) {
        this.uid = uid;
    }

    public void updateStatus(boolean subscribed) {
        active = subscribed;
        activeInPeriod |= subscribed;
    }

    public boolean needReport() {
        return activeInPeriod;
    }

    /**
     * A new period starts with the status the last sample left.
     */
    public void nextReportPoint() {
        activeInPeriod = active;
    }
}
