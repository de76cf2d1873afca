/*
 * Fills a stats JSON object with common header fields: a format version of 2, the current
 * wall-clock time in milliseconds, the network type name, the SDK version, and the app key given
 * to the constructor.
 */
package com.netease.nrtc.monitor.statistics;

import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.yunxin.base.utils.Checker;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeyStatsWriter implements StatsWriter {

    private final String appKey;

    public AppKeyStatsWriter(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void populate(JSONObject json) throws JSONException {
        Checker.checkNotNull(json);
        json.put("ver", 2);
        json.put("time", System.currentTimeMillis());
        // The network type is looked up through the engine's app context, and its name is
        // lowercased before it is stored.
        json.put("net", NetworkUtils.getNetworkTypeName(NetworkUtils.getNetworkType(EngineConfig2.appContext)).toLowerCase());
        json.put("sdk_ver", IRtcEngine.versionName());
        json.put("appkey", appKey);
    }
}
