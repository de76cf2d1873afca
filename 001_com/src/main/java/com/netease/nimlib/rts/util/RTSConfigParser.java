/*
 * Parses a JSON configuration string into one RtcConfig, plus a record flag that stays in this
 * parser. parseConfig runs three try blocks. The first (token, turn, proxy) returns false on any
 * error, and the second (reproxy) only prints its error. The third (detect, grey, net, sdk,
 * quality limit) returns false on error. Fields written before a failure stay set on the same
 * RtcConfig that getRtcConfig returns, so a false result can leave a partly filled config.
 */
package com.netease.nimlib.rts.util;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rts config json串解析器
 */
public class RTSConfigParser {
    /**
     * Created once per parser. Every parseConfig call writes into this same object, so keys
     * missing from a later string keep their earlier values.
     */
    private RtcConfig rtcConfig = new RtcConfig();
    /**
     * Read from net.record and never copied into rtcConfig.
     */
    private boolean isRecord = false;

    public boolean isRecordEnabled() {
        return isRecord;
    }

    public boolean parseConfig(String jsonConfig) {
        String gplKey = "gpl";
        String sdkKey = "sdk";
        JSONObject json;
        try {
            json = new JSONObject(jsonConfig);
            // isNull is true for a missing key and for a JSON null, so either case leaves the
            // field unchanged.
            if (!json.isNull("token")) {
                //server
                rtcConfig.roomServerToken = json.getString("token");
            }

            if (!json.isNull("turnaddrs")) {
                // turn
                JSONArray turnAddrsJson = json.getJSONArray("turnaddrs");
                // turnaddrs is an array of arrays, and empty inner arrays are dropped. For
                // example, [["a","b"],[]] gives one group [a, b], and if every group is empty,
                // turn is left unchanged.
                List<List<String>> turnAddrs = new ArrayList<>();
                for (int i = 0; i < turnAddrsJson.length(); i++) {
                    List<String> list = new ArrayList<>();
                    JSONArray trunAddrJson = turnAddrsJson.getJSONArray(i);
                    for (int j = 0; j < trunAddrJson.length(); j++) {
                        list.add(trunAddrJson.getString(j));
                    }
                    if (list.size() > 0) {
                        turnAddrs.add(list);
                    }
                }
                if (turnAddrs.size() > 0) {
                    rtcConfig.turn = turnAddrs;
                }
            }

            if (!json.isNull("proxyaddrs")) {
                // proxy
                List<String> proxyAddrs = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("proxyaddrs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    proxyAddrs.add(jsonArray.getString(i));
                }
                // An empty proxyaddrs array keeps whatever proxy value was already set.
                if (proxyAddrs.size() > 0) {
                    rtcConfig.proxy = proxyAddrs;
                }
            }
        } catch (Exception e) {
            // Malformed JSON, or a wrong type in token, turn or proxy, ends parsing here with
            // false, before reproxy and the later keys are read.
            e.printStackTrace();
            return false;
        }

        try {
            // An error in reproxyaddrs is only printed, so parsing goes on with the remaining keys
            // and can still return true.
            if (!json.isNull("reproxyaddrs")) {
                // re proxy
                List<String> reproxyAddrs = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("reproxyaddrs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    reproxyAddrs.add(jsonArray.getString(i));
                }
                if (reproxyAddrs.size() > 0) {
                    rtcConfig.reproxy = reproxyAddrs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!json.isNull("detectTurnAddrs")) {
                // detect
                List<String> detectAddrs = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("detectTurnAddrs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    detectAddrs.add(jsonArray.getString(i));
                }
                // Like proxy, an empty detect list leaves the previous value in place.
                if (detectAddrs.size() > 0) {
                    rtcConfig.detect = detectAddrs;
                }
            }

            if (!json.isNull("grey")) {
                // grayReleased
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
                // record is read under net like p2p and dtunnel, but it is stored in the parser's
                // own flag.
                if (!netJson.isNull("record")) {
                    isRecord = netJson.getBoolean("record");
                }
            }

            if (!json.isNull(sdkKey)) {
                JSONObject sdkJson = json.getJSONObject(sdkKey);
                if (!sdkJson.isNull(gplKey)) {
                    rtcConfig.gpl = sdkJson.getBoolean(gplKey);
                }
            }

            if (!json.isNull("quality_level_limit")) {
                // org.json's getInt also accepts other numeric types and numeric strings. A
                // non-numeric value throws, and the method returns false.
                rtcConfig.limitVideoQuality = json.getInt("quality_level_limit");
            }

            // true means the first and third blocks both finished, even if reproxyaddrs failed.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public RtcConfig getRtcConfig() {
        return rtcConfig;
    }
}
