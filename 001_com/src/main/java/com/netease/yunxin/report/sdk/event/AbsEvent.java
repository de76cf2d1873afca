package com.netease.yunxin.report.sdk.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event to report. The reporter class it goes to is given by {@link #reportClass()}; the
 * manager stamps the time, uid and cid before dispatch.
 */
public abstract class AbsEvent {

    private long time;
    private long uid;
    private long cid;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    /**
     * Key of an event that must not be reported twice in a row; null for none.
     */
    public String uniqueKey() {
        return null;
    }

    /**
     * The reporter that sends this event: ImmediatelyEventReporter, CycleEventReporter or
     * HeartbeatReporter.
     */
    public abstract Class reportClass();

    /**
     * The event's own fields.
     */
    protected abstract void fillJson(JSONObject json) throws JSONException;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        fillJson(json);
        json.put("time", time);
        if (uid > 0) {
            json.put("uid", uid);
        }
        if (cid > 0) {
            json.put("cid", cid);
        }
        return json;
    }
}
