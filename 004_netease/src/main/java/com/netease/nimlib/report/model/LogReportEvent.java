/*
 * Describes one uploaded log file by its URL and size, reported under a fixed key with a fixed
 * priority. toMap writes log_size, log_url and report_time, the last taken from the base start
 * time, and does not call the base toMap. writeToParcel writes the base fields, then logSize and
 * logUrl, and readFromParcel reads them back in that order. CREATOR builds instances through the
 * Parcel constructor.
 */
package com.netease.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.apm.model.BaseEventModel;

import java.util.Map;
import java.util.Objects;

public class LogReportEvent extends BaseEventModel<com.netease.nimlib.apm.model.EventExtension> {

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public long getLogSize() {
        return logSize;
    }

    public void setLogSize(long logSize) {
        this.logSize = logSize;
    }

    private String logUrl;
    // 日志文件大小
    private long logSize;

    @Override
    public Parcelable.Creator<com.netease.nimlib.apm.model.EventExtension> getCreator() {
        return com.netease.nimlib.apm.model.EventExtension.CREATOR;
    }

    @Override
    public Map<String, Object> toMap(Map<String, Object> data) {
        data.put("log_size", getLogSize());
        data.put("log_url", getLogUrl());
        // report_time reuses the start time held by the base model, so that value should be set
        // before mapping.
        data.put("report_time", getStartTime());
        return data;
    }

    @Override
    public long getPriority() {
        // Every log report returns the same priority, 10000, whatever its size or URL.
        return 10000L;
    }

    @Override
    public String getEventKey() {
        return "nim_sdk_log_report";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LogReportEvent)) return false;
        if (!super.equals(o)) return false;
        LogReportEvent that = (LogReportEvent) o;
        // Objects.equals treats two null URLs as equal, while sizes must match exactly.
        return logSize == that.logSize && Objects.equals(logUrl, that.logUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), logSize, logUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // logSize goes before logUrl, and readFromParcel reads them in this order, so the long and
        // the string come back from the right positions.
        dest.writeLong(this.logSize);
        dest.writeString(this.logUrl);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.logSize = source.readLong();
        this.logUrl = source.readString();
    }

    public LogReportEvent() {
    }

    public LogReportEvent(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LogReportEvent> CREATOR = new Parcelable.Creator<LogReportEvent>() {
        @Override
        public LogReportEvent createFromParcel(Parcel source) {
            return new LogReportEvent(source);
        }

        @Override
        public LogReportEvent[] newArray(int size) {
            return new LogReportEvent[size];
        }
    };
}
