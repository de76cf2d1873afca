package com.netease.nrtc.engine.rawapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One network detection's result: its id, the address detected, the packet loss (percent) and the
 * round-trip times in milliseconds, with the engine's details. toJson is what the SDK uploads.
 */
public class RtcNetDetectResult {

    public String uuid;

    public String address;

    public int loss;

    public int rttMax;

    public int rttMin;

    public int rttAvg;

    public int rttMdev;

    public String detailInfo;

    public String toJson() {
        JSONObject json = toSimple();
        try {
            json.put("id", uuid);
            json.put("rtt_max", rttMax);
            json.put("rtt_min", rttMin);
            json.put("mdev", rttMdev);
            json.put("detail", detailInfo);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * The address with its loss and average round trip only.
     */
    public String toSimpleJson() {
        return toSimple().toString();
    }

    private JSONObject toSimple() {
        JSONObject json = new JSONObject();
        try {
            json.put("addr", address);
            json.put("loss", loss);
            json.put("rtt_avg", rttAvg);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
