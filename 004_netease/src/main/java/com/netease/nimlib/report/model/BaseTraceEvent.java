/*
 * Adds five trace fields (name, type, thread, cost and result) on top of BaseEventModel for
 * subclasses that time one operation. toMap puts them into the event's report map along with the
 * start time. equals and hashCode extend the base ones with the same five fields, and the Parcel
 * methods write and read them after the base fields.
 */
package com.netease.nimlib.report.model;

import android.os.Parcel;

import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.apm.model.EventExtension;

import java.util.Map;
import java.util.Objects;

/**
 * An event that times one traced operation: its name and type, the thread it ran on, how long it
 * took and how it ended.
 */
public abstract class BaseTraceEvent extends BaseEventModel<EventExtension> {

    private String traceName;
    private String traceType;
    private String threadName;
    /**
     * The caller sets costTime; nothing in this class computes it from the start and stop times.
     */
    private long costTime;
    private String traceResult;

    public BaseTraceEvent() {
    }

    protected BaseTraceEvent(Parcel in) {
        super(in);
    }

    public String getTraceName() {
        return traceName;
    }

    public void setTraceName(String traceName) {
        this.traceName = traceName;
    }

    public String getTraceType() {
        return traceType;
    }

    public void setTraceType(String traceType) {
        this.traceType = traceType;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getTraceResult() {
        return traceResult;
    }

    public void setTraceResult(String traceResult) {
        this.traceResult = traceResult;
    }

    @Override
    public Map<String, Object> toMap(Map<String, Object> data) {
        // Each key is put even when its field is null, and cost_time goes in as a long.
        data.put("trace_name", traceName);
        data.put("trace_type", traceType);
        data.put("thread_name", threadName);
        data.put("cost_time", costTime);
        data.put("trace_result", traceResult);
        data.put("start_time", getStartTime());
        return data;
    }

    @Override
    public boolean equals(Object o) {
        // The cast below is reached only after super.equals has returned true for o.
        if (!super.equals(o)) {
            return false;
        }
        BaseTraceEvent that = (BaseTraceEvent) o;
        return costTime == that.costTime && Objects.equals(traceName, that.traceName) && Objects.equals(traceType, that.traceType)
                && Objects.equals(threadName, that.threadName) && Objects.equals(traceResult, that.traceResult);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal events get equal hashes.
        return Objects.hash(super.hashCode(), traceName, traceType, threadName, costTime, traceResult);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base fields first, then these five in the order readFromParcel reads them; a
        // change to one side must be made to the other.
        super.writeToParcel(dest, flags);
        dest.writeString(traceName);
        dest.writeString(traceType);
        dest.writeString(threadName);
        dest.writeLong(costTime);
        dest.writeString(traceResult);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        traceName = source.readString();
        traceType = source.readString();
        threadName = source.readString();
        costTime = source.readLong();
        traceResult = source.readString();
    }
}
