/*
 * Turns a JSON configuration string into an RtcConfig plus a separate record flag. parseConfig
 * reads each known key only when it is present and non-null, so absent keys keep whatever the
 * RtcConfig already holds. getRtcConfig and isRecordEnabled then expose the results. The same
 * RtcConfig instance lives as long as the parser, so a second parse overwrites only the keys it
 * finds. A failure partway leaves the fields set before the failing key in place and returns
 * false.
 */
package com.netease.nimlib.avchat.config;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtcConfigParser {
    /**
     * Created once per parser, and getRtcConfig returns this same reference, so callers holding it
     * see the changes made by later parses.
     */
    private RtcConfig rtcConfig = new RtcConfig();
    /**
     * Kept outside RtcConfig and set only from net.record.
     */
    private boolean recordEnabled = false;

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    /**
     * Returns true when every key was read. Any exception outside the reproxy block returns false
     * after its stack trace is printed; this includes a wrong type, such as a string for grey.
     */
    public boolean parseConfig(String json) {

        try {
            JSONObject root = new JSONObject(json);
            if (!root.isNull("token")) {
                rtcConfig.roomServerToken = root.getString("token");
            }
            if (!root.isNull("turnaddrs")) {
                JSONArray addrsArray = root.getJSONArray("turnaddrs");
                List<List<String>> addrs = new ArrayList<>();
                // Each inner array becomes one address group and empty groups are dropped, so
                // [["a","b"],[]] yields the single group ["a","b"].
                for (int i = 0; i < addrsArray.length(); i++) {
                    List<String> ar = new ArrayList<>();
                    JSONArray l = addrsArray.getJSONArray(i);
                    for (int j = 0; j < l.length(); j++) {
                        ar.add(l.getString(j));
                    }
                    if (ar.size() > 0) {
                        addrs.add(ar);
                    }
                }
                // If turnaddrs holds only empty arrays, the earlier turn list is left untouched
                // rather than cleared.
                if (addrs.size() > 0) {
                    rtcConfig.turn = addrs;
                }
            }

            if (!root.isNull("proxyaddrs")) {
                List<String> addrs = new ArrayList<>();
                JSONArray addrsArray = root.getJSONArray("proxyaddrs");
                for (int i = 0; i < addrsArray.length(); i++) {
                    addrs.add(addrsArray.getString(i));
                }
                if (addrs.size() > 0) {
                    rtcConfig.proxy = addrs;
                }
            }
            // A malformed reproxy list does not fail the whole parse
            try{
                if (!root.isNull("reproxyaddrs")) {
                    List<String> addrs = new ArrayList<>();
                    JSONArray addrsArray = root.getJSONArray("reproxyaddrs");
                    for (int i = 0; i < addrsArray.length(); i++) {
                        addrs.add(addrsArray.getString(i));
                    }
                    if (addrs.size() > 0) {
                        rtcConfig.reproxy = addrs;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if (!root.isNull("detectTurnAddrs")) {
                List<String> addrs = new ArrayList<>();
                JSONArray addrsArray = root.getJSONArray("detectTurnAddrs");
                for (int i = 0; i < addrsArray.length(); i++) {
                    addrs.add(addrsArray.getString(i));
                }
                if (addrs.size() > 0) {
                    rtcConfig.detect = addrs;
                }
            }
            if (!root.isNull("grey")) {
                rtcConfig.grayReleased = root.getBoolean("grey");
            }
            String netKey = "net";
            // The net object carries two RtcConfig flags and also the parser's own record flag.
            if (!root.isNull(netKey)) {
                JSONObject nt = root.getJSONObject(netKey);
                if (!nt.isNull("p2p")) {
                    rtcConfig.p2p = nt.getBoolean("p2p");
                }
                if (!nt.isNull("dtunnel")) {
                    rtcConfig.dTunnel = nt.getBoolean("dtunnel");
                }
                if (!nt.isNull("record")) {
                    recordEnabled = nt.getBoolean("record");
                }
            }

            String sdkKey = "sdk";
            if (!root.isNull(sdkKey)) {
                JSONObject nt = root.getJSONObject(sdkKey);
                String gplKey = "gpl";
                if (!nt.isNull(gplKey)) {
                    rtcConfig.gpl = nt.getBoolean(gplKey);
                }
            }

            String level = "quality_level_limit";
            if (!root.isNull(level)) {
                // The value is read as an int, so a non-numeric value fails the whole parse.
                rtcConfig.limitVideoQuality = root.getInt(level);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public RtcConfig getRtcConfig() {
        return rtcConfig;
    }
}
