package com.netease.yunxin.report.sdk.event;

/**
 * An event limited to {@link #times()} reports per {@link #period()} seconds for one tag.
 */
public abstract class AbsFrequencyEvent extends AbsEvent {

    private long requestId;

    public abstract String tag();

    public abstract int times();

    /**
     * In seconds.
     */
    public abstract int period();

    public boolean isDisableFrequency() {
        return false;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }
}
