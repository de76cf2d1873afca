/*
 * Holds the RTC engine configuration and a record flag, and fills both from a JSON string.
 * parseConfig is the only writer. Callers read the results through getRtcConfig and
 * isRecordEnabled.
 */
package com.netease.nimlib.avchat.config;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AVChatConfig {
    /**
     * Created once per instance and changed in place by parseConfig, so a second parse builds on
     * earlier values instead of resetting them.
     */
    private RtcConfig rtcConfig = new RtcConfig();
    /**
     * Set only from the record key inside the net object, and stays false while that key is absent
     * or null.
     */
    private boolean recordEnabled = false;

    public final boolean isRecordEnabled() {
        return recordEnabled;
    }

    public final RtcConfig getRtcConfig() {
        return rtcConfig;
    }

    /**
     * Returns true when the whole string parses and false when any JSON or type error is thrown.
     * Keys applied before the failing one keep their new values, so a false result can leave a
     * partly updated config. isNull is true for both missing keys and JSON null, so such keys
     * leave the current value untouched.
     */
    public final boolean parseConfig(String config) {
        try {
            JSONObject obj = new JSONObject(config);
            if (!obj.isNull("token")) {
                rtcConfig.roomServerToken = obj.getString("token");
            }
            if (!obj.isNull("turnaddrs")) {
                JSONArray turns = obj.getJSONArray("turnaddrs");
                List<List<String>> primaryTurns = new ArrayList<>();
                for (int i = 0; i < turns.length(); i++) {
                    List<String> turn = new ArrayList<>();
                    JSONArray turnsArray = turns.getJSONArray(i);
                    for (int j = 0; j < turnsArray.length(); j++) {
                        turn.add(turnsArray.getString(j));
                    }
                    // Empty inner arrays are dropped. For example, [["a","b"],[]] yields one group
                    // of two addresses.
                    if (turn.size() > 0) {
                        primaryTurns.add(turn);
                    }
                }
                // If every group was empty, the earlier turn list is kept rather than replaced
                // with an empty one.
                if (primaryTurns.size() > 0) {
                    rtcConfig.turn = primaryTurns;
                }
            }
            if (!obj.isNull("proxyaddrs")) {
                List<String> proxys = new ArrayList<>();
                JSONArray proxyAddrs = obj.getJSONArray("proxyaddrs");
                for (int i = 0; i < proxyAddrs.length(); i++) {
                    proxys.add(proxyAddrs.getString(i));
                }
                // An empty proxy array likewise keeps the earlier proxy list.
                if (proxys.size() > 0) {
                    rtcConfig.proxy = proxys;
                }
            }
            if (!obj.isNull("grey")) {
                rtcConfig.grayReleased = obj.getBoolean("grey");
            }
            if (!obj.isNull("net")) {
                JSONObject addrObject = obj.getJSONObject("net");
                if (!addrObject.isNull("p2p")) {
                    rtcConfig.p2p = addrObject.getBoolean("p2p");
                }
                if (!addrObject.isNull("dtunnel")) {
                    rtcConfig.dTunnel = addrObject.getBoolean("dtunnel");
                }
                if (!addrObject.isNull("record")) {
                    recordEnabled = addrObject.getBoolean("record");
                }
            }
            if (!obj.isNull("sdk")){
                JSONObject sdk = obj.getJSONObject("sdk");
                if (!sdk.isNull("gpl")){
                    rtcConfig.gpl = sdk.getBoolean("gpl");
                }
            }
            if (!obj.isNull("quality_level_limit")) {
                rtcConfig.limitVideoQuality = obj.getInt("quality_level_limit");
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
