/*
 * Builds one tracked message send as a string-keyed map, filled by setters and read out through
 * toMap. Each setter stores one value under a fixed key, so a second call with the same key
 * replaces the first.
 */
package com.netease.nimlib.coexist.report.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The record of one tracked message send: its times (ms), ids, result and the client it came from.
 */
public class TrackEventModel {

    /**
     * Values are boxed numbers, booleans or strings; fields never set are absent from the map, not
     * null.
     */
    private final Map<String, Object> fields = new HashMap<>();

    private boolean ntpTime;

    public static TrackEventModel create() {
        return new TrackEventModel();
    }

    /**
     * Returns a new HashMap, so changes the caller makes to the result never reach this record.
     */
    public Map<String, Object> toMap() {
        return new HashMap<>(fields);
    }

    public boolean isNtpTime() {
        return ntpTime;
    }

    /**
     * The flag is kept twice: in the field for isNtpTime and in the map under "ntp".
     */
    public void setNtpTime(boolean ntpTime) {
        this.ntpTime = ntpTime;
        fields.put("ntp", ntpTime);
    }

    public void setV2Mode(boolean v2) {
        fields.put("v2", v2);
    }

    public void setStartTime(long time) {
        fields.put("start_time", time);
    }

    public void setSendTime(long time) {
        fields.put("send_time", time);
    }

    public void setCallbackTime(long time) {
        fields.put("callback_time", time);
    }

    public void setStopTime(long time) {
        fields.put("stop_time", time);
    }

    public void setUploadDuration(long duration) {
        fields.put("upload_duration", duration);
    }

    public void setMessageClientId(String id) {
        fields.put("msg_id", id);
    }

    public void setCreateTime(long time) {
        fields.put("create_time", time);
    }

    public void setSenderId(String account) {
        fields.put("from", account);
    }

    /**
     * Room id is stored as a long, so callers holding it as a string must convert it first.
     */
    public void setRoomId(long roomId) {
        fields.put("room_id", roomId);
    }

    public void setType(int type) {
        fields.put("type", type);
    }

    public void setClientType(int clientType) {
        fields.put("client_type", clientType);
    }

    public void setBizId(String bizId) {
        fields.put("biz_id", bizId);
    }

    public void setResultCode(int code) {
        fields.put("code", code);
    }

    public void setErrorMessage(String message) {
        fields.put("error", message);
    }

    public void setDescription(String description) {
        fields.put("description", description);
    }
}
