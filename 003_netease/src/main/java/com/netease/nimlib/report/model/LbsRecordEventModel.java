/*
 * Collects the outcome of a series of location-service requests into one report event. Callers set
 * type, scene and source, then append one LbsRequestRecord per attempt with addRecord, and bracket
 * the timing with updateStartTime and finish. toMap flattens the event, and every record through
 * its own toMap, into nested maps, with the records as a list under "history". Both classes write
 * their fields to a Parcel and read them back in the same order, with the outer class going after
 * the base class data, so each write method and its matching read must change together.
 */
package com.netease.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.apm.model.EventExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * LBS请求记录上报数据结构
 */
public class LbsRecordEventModel extends BaseEventModel<EventExtension> {

    /**
     * type and scene start at 0 in the no-arg constructor and are put into the map exactly as set.
     */
    private int type;
    private int scene;
    /**
     * requestSource defaults to 1, not 0, when the no-arg constructor is used.
     */
    private int requestSource;
    /**
     * Boxed so that null means no explicit duration; computeDuration and getDuration then fall
     * back to the start and stop times.
     */
    private Long duration;
    /**
     * The no-arg constructor creates this list, but the Parcel constructor does not assign it
     * itself, so addRecord and toMap call ensureRecords before touching it.
     */
    private List<LbsRequestRecord> records;

    public LbsRecordEventModel() {
        this.type = 0;
        this.scene = 0;
        this.requestSource = 1;
        this.records = new ArrayList<>();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setRequestSource(int requestSource) {
        this.requestSource = requestSource;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Null records are dropped without error. Duplicates are kept, so adding the same record twice
     * reports it twice in history.
     */
    public void addRecord(LbsRequestRecord record) {
        if (record != null) {
            ensureRecords();
            records.add(record);
        }
    }

    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }

    /**
     * Fills the caller's map and returns that same map. succeed and start_time come from inherited
     * getters. history keeps insertion order and skips null entries.
     */
    @Override
    public Map<String, Object> toMap(Map<String, Object> outMap) {
        outMap.put("type", type);
        outMap.put("scene", scene);
        outMap.put("succeed", isSucceed());
        outMap.put("start_time", getStartTime());
        // Uses computeDuration rather than the field, so an unset duration still reports a number
        // that is never negative.
        outMap.put("duration", computeDuration());
        outMap.put("request_source", requestSource);
        List<Map<String, Object>> list = new ArrayList<>();
        ensureRecords();
        for (LbsRequestRecord record : records) {
            if (record != null) {
                list.add(record.toMap());
            }
        }
        outMap.put("history", list);
        return outMap;
    }

    /**
     * @return 事件的类型
     */
    @Override
    public String getEventKey() {
        return "nim_sdk_lbs_records";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first; readFromParcel reads the base part and then readFields in the same
        // sequence.
        super.writeToParcel(dest, flags);

        dest.writeInt(type);
        dest.writeInt(scene);
        dest.writeInt(requestSource);
        // writeValue keeps null distinct from 0, so an unset duration is still unset after
        // readFields.
        dest.writeValue(duration);
        dest.writeTypedList(records);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        readFields(source);
    }

    private void readFields(Parcel source) {
        this.type = source.readInt();
        this.scene = source.readInt();
        this.requestSource = source.readInt();
        this.duration = (Long) source.readValue(Long.class.getClassLoader());
        // A fresh list is created before readTypedList fills it, which replaces any records held
        // before the read.
        this.records = new ArrayList<>();
        source.readTypedList(this.records, LbsRequestRecord.CREATOR);
    }


    protected LbsRecordEventModel(Parcel in) {
        super(in);
    }

    public void updateStartTime(long time) {
        setStartTime(time);
    }

    /**
     * Stores the stop time and an explicit duration clamped at 0. With start 1000, time 1350 gives
     * 350 and time 900 gives 0. After this call computeDuration always returns the stored value.
     */
    public void finish(long time) {
        setStopTime(time);
        long duration = 0;
        if (time >= getStartTime()) {
            duration = time - getStartTime();
        }
        setDuration(duration);
    }

    private void ensureRecords() {
        if (records == null) {
            records = new ArrayList<>();
        }
    }

    // 优先使用显式设置的时长，其次使用起止时间差
    private long computeDuration() {
        if (duration != null) {
            return duration;
        }
        long stopTime = getStopTime();
        if (stopTime >= getStartTime()) {
            return stopTime - getStartTime();
        }
        // Reached only when no duration is stored and the stop time is before the start, for
        // example before finish is called. getDuration then yields the base value because duration
        // is null, and a negative result becomes 0.
        return Math.max(0, getDuration());
    }

    /**
     * A stored duration wins over the base computation, so callers outside toMap see the same
     * value that finish stored.
     */
    @Override
    public long getDuration() {
        if (duration != null) {
            return duration;
        }
        return super.getDuration();
    }

    public static final Parcelable.Creator<LbsRecordEventModel> CREATOR = new Parcelable.Creator<LbsRecordEventModel>() {

        @Override
        public LbsRecordEventModel createFromParcel(Parcel source) {
            return new LbsRecordEventModel(source);
        }

        @Override
        public LbsRecordEventModel[] newArray(int size) {
            return new LbsRecordEventModel[size];
        }
    };

    /**
     * Caps a string at 5000 characters. Null and shorter strings come back unchanged; a
     * 6000-character body keeps its first 5000.
     */
    public static String truncate(String input) {
        if (input != null && input.length() > 5000) {
            return input.substring(0, 5000);
        }
        return input;
    }

    /**
     * Builds a JSON string for one record using keys that differ from LbsRequestRecord.toMap
     * (error_code, url, request_time) and leaves out httpdns and index. Returns null for a null
     * record, or if any step throws.
     */
    public static String toJson(LbsRequestRecord record) {
        if (record == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("error_code", record.getCode());
            json.put("url", record.getTarget());
            json.put("head", record.getHead());
            json.put("body", truncate(record.getBody()));
            json.put("request_time", record.getStartTime());
            json.put("duration", record.getDuration());
            json.put("message", record.getMessage());
            return json.toString();
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Data for a single request attempt. httpDns and index have setters but no getters, so they
     * are read only by toMap and writeToParcel.
     */
    public static class LbsRequestRecord implements Parcelable {
        private String target;
        private int code;
        private String head;
        private String body;
        private long startTime;
        private long duration;
        private boolean httpDns;
        private int index;
        private String message;

        public LbsRequestRecord() {

        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setHttpDns(boolean httpDns) {
            this.httpDns = httpDns;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Builds a new HashMap on every call, with the body passed through truncate.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("target", target);
            map.put("code", code);
            map.put("head", head);
            map.put("body", truncate(body));
            map.put("start_time", startTime);
            map.put("duration", duration);
            map.put("httpdns", httpDns);
            map.put("index", index);
            map.put("message", message);
            return map;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(target);
            dest.writeInt(code);
            dest.writeString(head);
            dest.writeString(body);
            dest.writeLong(startTime);
            dest.writeLong(duration);
            // Packs the boolean into a byte, 1 or 0. The Parcel constructor treats any nonzero
            // byte as true.
            dest.writeByte(httpDns ? (byte) 1 : (byte) 0);
            dest.writeInt(index);
            dest.writeString(message);
        }

        /**
         * Reads in exactly the order writeToParcel writes. Changing one side without the other
         * shifts every later field.
         */
        protected LbsRequestRecord(Parcel in) {
            target = in.readString();
            code = in.readInt();
            head = in.readString();
            body = in.readString();
            startTime = in.readLong();
            duration = in.readLong();
            httpDns = in.readByte() != 0;
            index = in.readInt();
            message = in.readString();
        }

        public static final Parcelable.Creator<LbsRequestRecord> CREATOR = new Parcelable.Creator<LbsRequestRecord>() {

            @Override
            public LbsRequestRecord createFromParcel(Parcel source) {
                return new LbsRequestRecord(source);
            }

            @Override
            public LbsRequestRecord[] newArray(int size) {
                return new LbsRequestRecord[size];
            }
        };
    }
}
