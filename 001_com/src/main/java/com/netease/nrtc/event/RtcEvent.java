package com.netease.nrtc.event;

import com.netease.yunxin.report.sdk.event.AbsEvent;
import com.netease.yunxin.report.sdk.report.ImmediatelyEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event of the engine for the event server: its name and fields, sent as soon as it comes.
 */
public abstract class RtcEvent extends AbsEvent {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    /**
     * The name the event server files it under.
     */
    public abstract String name();

    public final void put(String key, Object value) {
        fields.put(key, value);
    }

    @Override
    public Class reportClass() {
        return ImmediatelyEventReporter.class;
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            json.put(field.getKey(), field.getValue());
        }
    }
}
