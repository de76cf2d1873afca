/*
 * Report event for an uploaded log, carrying its URL and size. toMap reports them together with
 * the base start time, which it names report_time, and the event overrides its priority with a
 * fixed 10000. The Parcel methods write and read logSize and then logUrl after the base data, and
 * equals and hashCode combine both fields with the base state.
 */
package com.netease.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.apm.model.EventExtension;

import java.util.Map;
import java.util.Objects;

public class LogReportEventModel extends BaseEventModel<EventExtension> {

    private String logUrl;
    private long logSize;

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

    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }

    @Override
    public Map<String, Object> toMap(Map<String, Object> map) {
        // log_url is put even when it is null. report_time is taken from the inherited start time.
        map.put("log_size", getLogSize());
        map.put("log_url", getLogUrl());
        map.put("report_time", getStartTime());
        return map;
    }

    /**
     * Fixed for every instance; how it ranks against other events is decided wherever getPriority
     * is read.
     */
    @Override
    public long getPriority() {
        return 10000;
    }

    @Override
    public String getEventKey() {
        return "nim_sdk_log_report";
    }

    /**
     * Combines base equality with logSize and logUrl; hashCode hashes the same values, so equal
     * objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LogReportEventModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        LogReportEventModel that = (LogReportEventModel) o;
        return logSize == that.logSize &&
                Objects.equals(logUrl, that.logUrl);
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
        // logSize is written before logUrl, and readFromParcel must read them in that same order.
        dest.writeLong(this.logSize);
        dest.writeString(this.logUrl);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.logSize = source.readLong();
        this.logUrl = source.readString();
    }

    public LogReportEventModel() {

    }

    /**
     * Public here, and it only passes the Parcel on to the base constructor.
     */
    public LogReportEventModel(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LogReportEventModel> CREATOR = new Parcelable.Creator<LogReportEventModel>() {

        @Override
        public LogReportEventModel createFromParcel(Parcel source) {
            return new LogReportEventModel(source);
        }

        @Override
        public LogReportEventModel[] newArray(int size) {
            return new LogReportEventModel[size];
        }
    };
}
