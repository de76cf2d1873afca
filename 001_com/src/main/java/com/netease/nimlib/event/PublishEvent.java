/*
 * Builds a published event either from a decoded packet or by copying a caller-built event.
 * Decoding moves tag-keyed values from a SparseValueMap into the inherited fields. Tag 14's JSON
 * string is then split into a map from integer platform keys to per-platform strings.
 */
package com.netease.nimlib.event;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件数据的实现
 *
 */
public class PublishEvent extends Event {

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public PublishEvent(SparseValueMap sparseValueMap) {
        decode(sparseValueMap);
    }

    public PublishEvent(Event event) {
        // Only the type, value, expiry, config and the two delivery flags are copied. The id,
        // publish time and publisher fields stay unset, and setEventId can supply the id.
        super(event.getEventType(), event.getEventValue(), event.getExpiry());
        setConfig(event.getConfig());
        setSyncSelfEnable(event.isSyncSelfEnable());
        setBroadcastOnlineOnly(event.isBroadcastOnlineOnly());
    }

    /**
     * 解析多端推送payload
     */
    private void parseMultiClientConfig() {
        if (multiClientConfig == null) {
            return;
        }
        // Each call starts a fresh map. A null config returns before this point, leaving any
        // previous map as it was.
        multiClientConfigMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(multiClientConfig);
            Iterator<String> iterator =  jsonObject.keys();
            while (iterator.hasNext()) {
                String  key = iterator.next();
                String value = jsonObject.getString(key);

                if (value == null) {
                    continue;
                }
                // Keys must be decimal platform numbers, e.g. "1" maps to platform 1; other keys are skipped.
                int platform;
                try {
                    platform = Integer.valueOf(key);
                } catch (NumberFormatException e) {
                    continue;
                }

                multiClientConfigMap.put(platform, value);
            }

        } catch (JSONException e) {
            // A parse error ends the loop, so the map holds only the entries added before it,
            // possibly none.
            e.printStackTrace();
        }
    }

    /**
     * 根据packet解析事件数据
     */
    public void decode(SparseValueMap sparseValueMap) {
        // Tags are assigned only when present, so fields for absent tags keep their current
        // values.
        if (sparseValueMap.contains(1)) {
            eventType = sparseValueMap.getInt(1);
        }
        if (sparseValueMap.contains(2)) {
            eventValue = sparseValueMap.getInt(2);
        }
        if (sparseValueMap.contains(3)) {
            eventId = sparseValueMap.getString(3);
        }
        if (sparseValueMap.contains(4)) {
            config = sparseValueMap.getString(4);
        }
        if (sparseValueMap.contains(5)) {
            expiry = sparseValueMap.getLong(5);
        }
        if (sparseValueMap.contains(10)) {
            publishTime = sparseValueMap.getLong(10);
        }
        if(sparseValueMap.contains(103)) {
            publisherAccount = sparseValueMap.getString(103);
        }
        if (sparseValueMap.contains(12)) {
            publisherClientType = sparseValueMap.getInt(12);
        }

        if(sparseValueMap.contains(13)) {
            nimConfig = sparseValueMap.getString(13);
        }

        if (sparseValueMap.contains(14)) {
            multiClientConfig = sparseValueMap.getString(14);
            // The raw string is stored first because the parser reads the field rather than taking
            // an argument.
            parseMultiClientConfig();
        }
    }
}
