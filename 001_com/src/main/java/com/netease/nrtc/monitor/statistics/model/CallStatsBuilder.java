/*
 * Keeps the call values in a StatsHolder. writeTo encodes them, reads them back through a Parcel
 * against the same schema and copies each resulting key into the given JSON, replacing any key
 * already there.
 */
package com.netease.nrtc.monitor.statistics.model;

import com.netease.nrtc.monitor.statistics.define.CallStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call's own values, written once at the top of a report.
 */
public class CallStatsBuilder extends StatsHolder<CallStats> {
    public CallStatsBuilder() {
        super(CallStats.class);
    }

    public void writeTo(JSONObject json) throws JSONException {
        byte[] data = encode(getSchema()).array();
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it must be reset to 0
            // before readObject.
            parcel.setDataPosition(0);
            JSONObject values = readObject(parcel, getSchema());
            java.util.Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                json.put(key, values.get(key));
            }
        } finally {
            parcel.recycle();
        }
    }
}
