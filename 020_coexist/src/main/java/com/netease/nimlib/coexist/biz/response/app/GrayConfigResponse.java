package com.netease.nimlib.coexist.biz.response.app;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

import org.json.JSONObject;

/**
 * The reply to the gray config request (6/27): one JSON text whose names are the getters' (the
 * server's time stamp in ms, the config's time to live in seconds and its switches).
 */
@ResponseId(service = 6, command = "27")
public class GrayConfigResponse extends Response {

    private JSONObject config = new JSONObject();

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        config = new JSONObject(reader.readUtf8String());
        return null;
    }

    public long getTimestamp() {
        return config.optLong("timestamp");
    }

    public long getTtl() {
        return config.optLong("ttl");
    }

    public boolean isMixStoreEnable() {
        return config.optBoolean("mixStoreEnable");
    }

    public boolean isGrowDeviceEnable() {
        return config.optBoolean("growDeviceEnable");
    }

    public boolean getAbtestIntervalFlag() {
        return config.optBoolean("abtestIntervalFlag");
    }
}
