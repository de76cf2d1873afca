/*
 * Turns a JSON configuration string into the fields of one RtcConfig plus a separate record flag.
 * Callers run parseConfig first, then read the results through getRtcConfig and isRecord, which
 * return whatever state the last parse left. Each recognized key is optional and only overwrites
 * its target when present and not JSON null; otherwise the field keeps its default or earlier
 * value.
 */
package com.netease.nimlib.avchat.config;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RtcConfigParser {
   
    /**
     * Created once per parser and changed in place, so repeated parseConfig calls accumulate into
     * the same object rather than starting fresh.
     */
    private RtcConfig   rtcConfig = new RtcConfig();
    private boolean     isRecord = false;

    public final boolean isRecord() {
        return isRecord;
    }
    
    public final RtcConfig getRtcConfig() {
        return rtcConfig;
    }

    /**
     * Returns false on any exception, such as malformed JSON or a key holding the wrong type.
     * Fields assigned before the failing key stay assigned, so a false result can leave a partly
     * updated config.
     */
    public final boolean parseConfig(final String config) {
        try {
            JSONObject json = new JSONObject(config);
            if (!json.isNull("token")) {
                rtcConfig.roomServerToken = json.getString("token");
            }
            if (!json.isNull("turnaddrs")) {
                JSONArray turnJson = json.getJSONArray("turnaddrs");
                List<List<String>> turns = new ArrayList<List<String>>();
                for (int i = 0; i < turnJson.length(); i++) {
                    List<String> tempTurnList = new ArrayList<String>();
                    JSONArray tempJson = turnJson.getJSONArray(i);
                    for (int j = 0; j < tempJson.length(); j++) {
                        tempTurnList.add(tempJson.getString(j));
                    }
                    // Empty inner arrays are dropped, and turn is only assigned if something
                    // survives. For [[],["a","b"]], turn becomes [["a","b"]], while [[]] leaves
                    // turn untouched.
                    if (tempTurnList.size() > 0) {
                        turns.add(tempTurnList);
                    }
                }

                if (turns.size() > 0) {
                    rtcConfig.turn = turns;
                }
            }

            if (!json.isNull("proxyaddrs")) {

                List<String> proxys = new ArrayList<String>();
                JSONArray proxyJson = json.getJSONArray("proxyaddrs");
                for (int i = 0; i < proxyJson.length(); i++) {
                    proxys.add(proxyJson.getString(i));
                }

                // As with turn, an empty "proxyaddrs" array leaves the previous proxy list in
                // place instead of clearing it.
                if (proxys.size() > 0) {
                    rtcConfig.proxy = proxys;
                }
            }

            if (!json.isNull("grey")) {
                rtcConfig.grayReleased = json.getBoolean("grey");
            }

            if (!json.isNull("net")) {
                JSONObject netJson = json.getJSONObject("net");
                if (!netJson.isNull("p2p")) {
                    rtcConfig.p2p = netJson.getBoolean("p2p");
                }

                if (!netJson.isNull("dtunnel")) {
                    rtcConfig.dTunnel = netJson.getBoolean("dtunnel");
                }

                if (!netJson.isNull("record")) {
                    isRecord = netJson.getBoolean("record");
                }
            }
            if (!json.isNull("sdk")) {
                JSONObject sdkJson = json.getJSONObject("sdk");
                if (!sdkJson.isNull("gpl")) {
                    rtcConfig.gpl = sdkJson.getBoolean("gpl");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
