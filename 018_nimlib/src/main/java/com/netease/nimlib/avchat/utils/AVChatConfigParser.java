/*
 * Parses a JSON configuration string into an RtcConfig plus a separate server-record flag. Every
 * key is optional: a field is only overwritten when its key is present and not JSON null, and list
 * fields are only replaced when they yield at least one entry, so other values survive. One
 * RtcConfig is kept for the parser's lifetime, so a second parse call layers its values over those
 * of the first.
 */
package com.netease.nimlib.avchat.utils;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音视频聊天配置解析
 */

public class AVChatConfigParser {

    private static final String KEY_CONFIG_NET = "net";

    private static final String KEY_CONFIG_SDK = "sdk";

    // 服务器地址相关的key
    private static final String KEY_SERVER_TURN = "turnaddrs";

    private static final String KEY_SERVER_PROXY = "proxyaddrs";

    private static final String KEY_SERVER_REPROXY = "reproxyaddrs";

    private static final String KEY_SERVER_TOKEN = "token";

    private static final String KEY_SERVER_GREY = "grey";

    private static final String KEY_SERVER_DETECT = "detectTurnAddrs";

    // P2P直连key
    private static final String KEY_ELE_P2P = "p2p";

    private static final String KEY_ELE_DTUNNEL = "dtunnel";

    private static final String KEY_ELE_RECORD = "record";

    private static final String KEY_ELE_SDK_GPL = "gpl";

    // 限制视频的质量上限
    private static final String KEY_ELE_QUALITY_LEVEL_LIMIT = "quality_level_limit";

    /**
     * Built once in the constructor and returned by reference from getConfig, so the caller's
     * object reflects every later parse.
     */
    private RtcConfig config;
    /**
     * Set only from the record flag inside the net object, and false until a parse finds it.
     */
    private boolean serverRecord;

    public AVChatConfigParser() {
        config = new RtcConfig();
        serverRecord = false;
    }

    public boolean serverRecord() {
        return serverRecord;
    }

    public RtcConfig getConfig() {
        return config;
    }

    /**
     * Returns true on success. On a failure anywhere except the reproxy list it returns false, but
     * fields assigned before the failure stay set in config.
     */
    public boolean parse(String configData) {
        try {
            JSONObject json = new JSONObject(configData);

            // JSONObject.isNull is true both for a missing key and for an explicit JSON null, so
            // either case skips the field.
            if (!json.isNull(KEY_SERVER_TOKEN)) {
                config.roomServerToken = json.getString(KEY_SERVER_TOKEN);
            }

            if (!json.isNull(KEY_SERVER_TURN)) {
                JSONArray jsArray = json.getJSONArray(KEY_SERVER_TURN);
                List<List<String>> addrs = new ArrayList<>();
                // turnaddrs is an array of arrays: for [["a","b"],[]] the empty inner array is
                // dropped, giving turn = [["a","b"]]; if every inner array is empty, turn keeps
                // its previous value.
                for (int i = 0; i < jsArray.length(); ++i) {
                    List<String> address = new ArrayList<>();
                    JSONArray array = jsArray.getJSONArray(i);
                    for (int j = 0; j < array.length(); ++j) {
                        address.add(array.getString(j));
                    }

                    if (address.size() > 0) {
                        addrs.add(address);
                    }
                }

                if (addrs.size() > 0) {
                    config.turn = addrs;
                }
            }

            if (!json.isNull(KEY_SERVER_PROXY)) {
                List<String> addrs = new ArrayList<>();
                JSONArray jsArray = json.getJSONArray(KEY_SERVER_PROXY);
                for (int i = 0; i < jsArray.length(); ++i) {
                    addrs.add(jsArray.getString(i));
                }

                if (addrs.size() > 0) {
                    config.proxy = addrs;
                }
            }

            // The reproxy list has its own try, so a malformed entry there is only printed and
            // does not fail the whole parse.
            try {
                if (!json.isNull(KEY_SERVER_REPROXY)) {
                    List<String> reproxies = new ArrayList<>();
                    JSONArray jsArray = json.getJSONArray(KEY_SERVER_REPROXY);
                    for (int i = 0; i < jsArray.length(); ++i) {
                        reproxies.add(jsArray.getString(i));
                    }

                    if (reproxies.size() > 0) {
                        config.reproxy = reproxies;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!json.isNull(KEY_SERVER_DETECT)) {
                List<String> detects = new ArrayList<>();
                JSONArray jsArray = json.getJSONArray(KEY_SERVER_DETECT);
                for (int i = 0; i < jsArray.length(); ++i) {
                    detects.add(jsArray.getString(i));
                }

                if (detects.size() > 0) {
                    config.detect = detects;
                }
            }

            if (!json.isNull(KEY_SERVER_GREY)) {
                config.grayReleased = json.getBoolean(KEY_SERVER_GREY);
            }

            // The net object holds the p2p and tunnel flags for RtcConfig, plus the record flag,
            // which goes to serverRecord instead of the config.
            if (!json.isNull(KEY_CONFIG_NET)) {
                JSONObject net = json.getJSONObject(KEY_CONFIG_NET);
                if (!net.isNull(KEY_ELE_P2P)) {
                    config.p2p = net.getBoolean(KEY_ELE_P2P);
                }
                if (!net.isNull(KEY_ELE_DTUNNEL)) {
                    config.dTunnel = net.getBoolean(KEY_ELE_DTUNNEL);
                }
                if (!net.isNull(KEY_ELE_RECORD)) {
                    serverRecord = net.getBoolean(KEY_ELE_RECORD);
                }
            }

            if (!json.isNull(KEY_CONFIG_SDK)) {
                JSONObject sdk = json.getJSONObject(KEY_CONFIG_SDK);
                if (!sdk.isNull(KEY_ELE_SDK_GPL)) {
                    config.gpl = sdk.getBoolean(KEY_ELE_SDK_GPL);
                }
            }

            // The quality limit is read as an integer from the top level, not from inside the net
            // or sdk objects.
            if (!json.isNull(KEY_ELE_QUALITY_LEVEL_LIMIT)) {
                config.limitVideoQuality = json.getInt(KEY_ELE_QUALITY_LEVEL_LIMIT);
            }
        } catch (Exception e) {
            // Any type mismatch, such as a string where an array or boolean is expected, ends
            // here.
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
