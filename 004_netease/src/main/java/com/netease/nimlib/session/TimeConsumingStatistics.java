package com.netease.nimlib.session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The timings of a message's trip that a message carries along, as a JSON object of named
 * durations; the chat room's send tracker records its send time and upload duration, and a
 * serialized message keeps those it was given.
 */
public class TimeConsumingStatistics {

    private final JSONObject timings;

    public TimeConsumingStatistics() {
        this(new JSONObject());
    }

    private TimeConsumingStatistics(JSONObject timings) {
        this.timings = timings;
    }

    public long getSendTime() {
        return timings.optLong("sendTime");
    }

    public void setSendTime(long sendTime) {
        put("sendTime", sendTime);
    }

    public void updateSendTime(long sendTime) {
        setSendTime(sendTime);
    }

    public void updateUploadTime(long duration) {
        put("uploadTime", duration);
    }

    private void put(String name, long value) {
        try {
            timings.put(name, value);
        } catch (JSONException e) {
            // a name is never null here
        }
    }

    public JSONObject toJson() {
        return timings;
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static TimeConsumingStatistics fromJson(String json) {
        try {
            return new TimeConsumingStatistics(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
