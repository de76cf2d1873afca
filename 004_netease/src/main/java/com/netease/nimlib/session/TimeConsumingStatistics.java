package com.netease.nimlib.session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The timings of a message's trip that a message carries along, as a JSON object of named
 * durations; nothing in the build records any, and a serialized message keeps those it was given.
 */
public class TimeConsumingStatistics {

    private final JSONObject timings;

    public TimeConsumingStatistics() {
        this(new JSONObject());
    }

    private TimeConsumingStatistics(JSONObject timings) {
        this.timings = timings;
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
