package com.netease.yunxin.report.sdk.tracker;

import com.netease.yunxin.report.sdk.event.AbsEvent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the events of one class until its reporter sends them under the tracker's event name.
 */
public abstract class AbsEventTracker {

    private String eventName;
    protected final List<AbsEvent> events = new ArrayList<>();

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void track(AbsEvent event) {
        events.add(event);
    }

    public int size() {
        return events.size();
    }

    /**
     * The events held, as JSON; the tracker is empty afterwards.
     */
    public JSONArray drain() throws JSONException {
        JSONArray array = new JSONArray();
        for (AbsEvent event : events) {
            array.put(event.toJson());
        }
        events.clear();
        return array;
    }
}
