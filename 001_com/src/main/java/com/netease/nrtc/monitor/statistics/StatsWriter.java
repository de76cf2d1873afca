/*
 * Contract for objects that write their own fields into a given stats JSON object.
 */
package com.netease.nrtc.monitor.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public interface StatsWriter {
    void populate(JSONObject json) throws JSONException;
}
