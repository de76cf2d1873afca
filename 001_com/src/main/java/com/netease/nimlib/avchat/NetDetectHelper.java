/*
 * Starts and stops network detection runs on the native detection engine, passing it the app
 * context and log directory, and forwards the results to callers. Each start method wraps results
 * in a handler that uploads those with code 200 through AVChatService.uploadNetDetectResult. Only
 * startNetDetect throttles uploads, and it does so through the last upload time that
 * canUploadNetDetect keeps in default shared preferences.
 */
package com.netease.nimlib.avchat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class NetDetectHelper {

    public static String startNetDetect(final int netDetectType, final AVChatNetDetectCallback listener) {
        // Passes 0 when netDetectType is -1 and 5 otherwise, alongside the type itself; the
        // returned string is whatever the engine gives back.
        return INetDetectEngine.startNetDetect(NimConfig.getContext(), NimConfig.getAppKey(), StorageUtil.getDirectory(StorageType.TYPE_LOG), 
                netDetectType == -1 ? 0 : 5, netDetectType, new IRtcNetDetectHandler() {
                    @Override
                    public void onDetectResult(int code, RtcNetDetectResult ret) {
                        // The listener hears every result, not only the ones with code 200.
                        if (listener != null) {
                            listener.onDetectResult(ret.uuid, code, ret.loss, ret.rttMax, ret.rttMin, ret.rttAvg, ret.rttMdev, ret.detailInfo);
                        }
                        // Short-circuit order matters: a non-200 result never calls
                        // canUploadNetDetect, so it does not use up the 20-minute upload slot.
                        if (code == 200 && canUploadNetDetect()) {
                            NIMClient.getService(AVChatService.class).uploadNetDetectResult(ret.toJson());
                        }
                    }
        });
    }

    public static void setCustomNetDetectServer(String server) {
        INetDetectEngine.setCustomNetDetectServer(server);
    }

    /**
     * Each argument is a JSON array string; null or empty leaves its set empty, and sets drop
     * duplicates, so "[80,80]" yields one port. Any parse error skips the whole detection and only
     * prints the stack trace.
     */
    public static void startNetDetectWithIds(String ips, String domains, String ports, int count) {
        Set<String> ipsSet = new HashSet<>();
        Set<String> domainsSet = new HashSet<>();
        Set<Integer> portsSet = new HashSet<>();

        try {
            if (!TextUtils.isEmpty(ips)) {
                JSONArray ipsJson = new JSONArray(ips);
                for (int i = 0; i < ipsJson.length(); ++i) {
                    ipsSet.add(ipsJson.getString(i));
                }
            }

            if (!TextUtils.isEmpty(domains)) {
                JSONArray domainsJson = new JSONArray(domains);
                for (int i = 0; i < domainsJson.length(); ++i) {
                    domainsSet.add(domainsJson.getString(i));
                }
            }

            if (!TextUtils.isEmpty(ports)) {
                JSONArray portsJson = new JSONArray(ports);
                for (int i = 0; i < portsJson.length(); ++i) {
                    portsSet.add(portsJson.getInt(i));
                }
            }

            INetDetectEngine.startNetDetect(NimConfig.getContext(), StorageUtil.getDirectory(StorageType.TYPE_LOG), new IRtcNetDetectHandler() {
                @Override
                public void onDetectResult(int detectType, RtcNetDetectResult ret) {
                    if (detectType == 200) {
                        NIMClient.getService(AVChatService.class).uploadNetDetectResult(ret.toJson());
                    }
                }
            }, ipsSet, domainsSet, portsSet, 0, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startNetDetectWithHandler(Set<String> ids, final IRtcNetDetectHandler listener) {
        INetDetectEngine.startNetDetect(NimConfig.getContext(), StorageUtil.getDirectory(StorageType.TYPE_LOG), new IRtcNetDetectHandler() {
            @Override
            public void onDetectResult(int i, RtcNetDetectResult ret) {
                // Unlike startNetDetect, the listener here is told only about code 200, and the
                // upload is not throttled.
                if (i == 200) {
                    if (listener != null) {
                        listener.onDetectResult(i, ret);
                    }
                    NIMClient.getService(AVChatService.class).uploadNetDetectResult(ret.toJson());
                }
            }
        }, ids, 0, 0, 2000);
    }

    public static void stopNetDetect(String uuid) {
        INetDetectEngine.stopNetDetect(uuid);
    }

    private static boolean canUploadNetDetect(){
        SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(NimConfig.getContext());
        // Defaults to 0, so the first check passes.
        long lastUploadTime = mSp.getLong("netdetect_frequency", 0);
        // 每20分钟最多只能上报1次
        long oneSlot = 20 * 60 * 1000;
        long now = System.currentTimeMillis();
        // Example: the last upload was at 1,000,000 ms; a result at 1,600,000 comes 600,000 ms
        // later, under the 1,200,000 ms slot, so the answer is false, while a result at 2,200,000
        // gets true.
        if ((now - lastUploadTime) < oneSlot) {
            return false;
        }
        // Recording the time here means a true answer itself starts the next slot; commit writes
        // synchronously before returning.
        mSp.edit().putLong("netdetect_frequency", System.currentTimeMillis()).commit();
        return true;
    }

}
