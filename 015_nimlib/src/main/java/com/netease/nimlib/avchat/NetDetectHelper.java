/*
 * Runs network detection through the NRTC engine against the server address registered for
 * NET_DETECT, and uploads results through AVChatService. startNetDetectAndUpload parses JSON
 * arrays of addresses, hosts and ports, and uploads each result with status 200. startNetDetect
 * reports every result to its callback. It uploads a 200 result only when 20 minutes have passed
 * since the last upload, which it tracks in default shared preferences.
 */
package com.netease.nimlib.avchat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.server.address.ServerAddressManager;
import com.netease.nimlib.server.address.ServerAddressType;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public final class NetDetectHelper {

    /**
     * Each argument is an optional JSON array string; a null or empty one leaves its set empty,
     * and repeated entries collapse because the targets are sets.
     */
    public static void startNetDetectAndUpload(String jsonIps, String jsonHosts, String jsonPorts, int netDetectTime) {
        Set<String> hosts = new HashSet<>();
        Set<String> ips = new HashSet<>();
        Set<Integer> ports = new HashSet<>();
        try {
            if (!TextUtils.isEmpty(jsonIps)) {
                JSONArray arr = new JSONArray(jsonIps);

                for (int i = 0; i < arr.length(); i++) {
                    hosts.add(arr.getString(i));
                }
            }

            if (!TextUtils.isEmpty(jsonHosts)) {
                JSONArray arr2 = new JSONArray(jsonHosts);

                for (int i = 0; i < arr2.length(); i++) {
                    ips.add(arr2.getString(i));
                }
            }

            if (!TextUtils.isEmpty(jsonPorts)) {
                JSONArray arr3 = new JSONArray(jsonPorts);

                for (int i = 0; i < arr3.length(); i++) {
                    ports.add(arr3.getInt(i));
                }
            }

            // The handler uploads only results with status 200; other results are dropped
            // silently.
            INetDetectEngine.startNetDetect(SdkEnvironment.getContext(), ServerAddressManager.getInstance().getAddress(ServerAddressType.NET_DETECT), new IRtcNetDetectHandler() {
                @Override
                public final void onDetectResult(int statusCode, RtcNetDetectResult result) {
                    if (statusCode == 200) {
                        ((AVChatService) NIMClient.getService(AVChatService.class)).uploadNetDetectResult(result.toJson());
                    }
                }
            }, hosts, ips, ports, 0, netDetectTime);
        } catch (Exception ex) {
            // Any parse or engine exception is printed and swallowed, so a malformed array stops
            // the whole detection with nothing reported to the caller.
            ex.printStackTrace();
        }
    }

    /**
     * Network detection; a successful result is uploaded at most once every 20 minutes.
     */
    public static String startNetDetect(final int type, final AVChatNetDetectCallback callback) {
        // A type of -1 passes 0 as the argument before type, and any other type passes 5; the
        // engine's returned string goes straight back to the caller.
        return INetDetectEngine.startNetDetect(SdkEnvironment.getContext(), SdkEnvironment.getAppKey(),
                ServerAddressManager.getInstance().getAddress(ServerAddressType.NET_DETECT),
                type == -1 ? 0 : 5, type, new IRtcNetDetectHandler() {
            @Override
            public void onDetectResult(int statusCode, RtcNetDetectResult result) {
                // The callback is optional and receives every result whatever its status;
                // uploading is a separate step.
                if (callback != null) {
                    callback.onDetectResult(result.uuid, statusCode, result.loss, result.rttMax,
                            result.rttMin, result.rttAvg, result.rttMdev, result.detailInfo);
                }
                if (statusCode == 200) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SdkEnvironment.getContext());
                    long update_ts = sp.getLong("netdetect_frequency", 0);
                    // The gap is 20 * 60 * 1000 = 1,200,000 ms; with no stored time the default 0
                    // lets the first success upload, while a success 600,000 ms after the last
                    // upload is not uploaded.
                    boolean upload = System.currentTimeMillis() - update_ts >= 20 * 60 * 1000;
                    if (upload) {
                        // remember when the result was last uploaded
                        sp.edit().putLong("netdetect_frequency", System.currentTimeMillis()).commit();
                    }
                    // The timestamp is committed before the upload call, so the next upload waits
                    // the full 20 minutes regardless of how this one ends.
                    if (upload) {
                        ((AVChatService) NIMClient.getService(AVChatService.class)).uploadNetDetectResult(result.toJson());
                    }
                }
            }
        });
    }
}
