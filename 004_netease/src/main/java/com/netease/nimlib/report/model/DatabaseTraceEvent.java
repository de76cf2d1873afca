/*
 * Carries one database trace measurement: on top of the base trace fields it holds a database
 * name, an SQL string and an execution time. The event is reported under a fixed key. It is turned
 * into a key-value map in which only db is added to what the base class puts. It crosses process
 * boundaries as a Parcel through writeToParcel, readFromParcel and CREATOR. equals and hashCode
 * extend the base comparison with the database name.
 */
package com.netease.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;
import java.util.Objects;

/**
 * 数据库性能指标
 */
public class DatabaseTraceEvent extends BaseTraceEvent {

    @Override
    public String getEventKey() {
        // Fixed key shared by every instance of this class, whatever its field values.
        return "nim_sdk_database_trace";
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    // 数据库名
    private String db;

    public long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    private long executeTime;

    public String getSql() {
        return sql;
    }
    public void setSql(String sql) {
        this.sql = sql;
    }
    private String sql;

    @Override
    public Map<String, Object> toMap(Map<String, Object> data) {
        // The base class fills the caller's map first, then db is added to the same map, which is
        // returned so calls can be chained.
        super.toMap(data);
        data.put("db", getDb());
        return data;
    }

    @Override
    public Parcelable.Creator<com.netease.nimlib.apm.model.EventExtension> getCreator() {
        // Returns the creator of the shared extension type named in the base class, not this
        // class's own CREATOR.
        return com.netease.nimlib.apm.model.EventExtension.CREATOR;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DatabaseTraceEvent)) return false;
        if (!super.equals(o)) return false;
        DatabaseTraceEvent that = (DatabaseTraceEvent) o;
        // TextUtils.equals treats two null names as equal, so events without a db still compare by
        // their base fields alone.
        return TextUtils.equals(getDb(), that.getDb());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getTraceId(), getTraceName(), getTraceType(), getThreadName(), getCostTime(), getTraceResult(), getDb());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first, then db, sql and executeTime. readFromParcel reads them
        // back in the same order, so the two methods must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.getDb());
        dest.writeString(this.getSql());
        dest.writeLong(this.getExecuteTime());
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.db = source.readString();
        this.sql = source.readString();
        this.executeTime = source.readLong();
    }

    public DatabaseTraceEvent() {
    }

    protected DatabaseTraceEvent(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds events through the Parcel constructor, which passes the Parcel to the base class.
     */
    public static final Parcelable.Creator<DatabaseTraceEvent> CREATOR = new Parcelable.Creator<DatabaseTraceEvent>() {
        @Override
        public DatabaseTraceEvent createFromParcel(Parcel source) {
            return new DatabaseTraceEvent(source);
        }

        @Override
        public DatabaseTraceEvent[] newArray(int size) {
            return new DatabaseTraceEvent[size];
        }
    };
}
