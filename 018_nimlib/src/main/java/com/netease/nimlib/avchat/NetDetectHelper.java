/*
 * Starts and stops network probes on the INetDetectEngine, writing engine files to the SDK log
 * directory, and forwards successful results to AVChatService.uploadNetDetectResult. The three
 * entry points differ in how results travel. One passes only successful results to an optional
 * handler, and one parses JSON lists of targets and uploads without telling anyone. The third
 * reports every result to a callback but rate-limits uploads through a timestamp kept in default
 * shared preferences.
 */
package com.netease.nimlib.avchat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.nimlib.NimGlobals;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class NetDetectHelper {
    public static void setCustomServer(String data) {
        INetDetectEngine.setCustomNetDetectServer(data);
    }

    public static void startNetDetect(Set<String> domains, final IRtcNetDetectHandler handler) {
        INetDetectEngine.startNetDetect(NimGlobals.getContext(), StorageUtil.getDirectoryPath(StorageType.TYPE_LOG), new IRtcNetDetectHandler() {
                                   @Override
                                   public void onDetectResult(int code, RtcNetDetectResult result) {
                                       // Results with any code other than 200 are dropped
                                       // entirely: the handler is not called and nothing is
                                       // uploaded. A successful result is uploaded every time,
                                       // with no rate limit.
                                       if (code == 200) {
                                           if (handler != null) {
                                               handler.onDetectResult(code, result);
                                           }
                                           ((AVChatService) NIMClient.getService(AVChatService.class)).uploadNetDetectResult(result.toJson());
                                       }
                                   }
                               }, domains, 0, 0,
                2000);
    }

    public static void startNetDetectFromJson(String ipList, String domains,
                                              String ports, int type) {
        // Null or empty inputs leave their sets empty, and the sets drop repeats, so ports
        // "[80,443,80]" become {80, 443}.
        Set<String> ipSet = new HashSet<>(), domainsSet = new HashSet<>();
        Set<Integer> portSet = new HashSet<>();

        try {
            if (!TextUtils.isEmpty(ipList)) {
                JSONArray ipArray = new JSONArray(ipList);
                for (int i = 0; i < ipArray.length(); ++i) {
                    ipSet.add(ipArray.getString(i));
                }
            }
            if (!TextUtils.isEmpty(domains)) {
                JSONArray ipArray = new JSONArray(domains);
                for (int i = 0; i < ipArray.length(); ++i) {
                    domainsSet.add(ipArray.getString(i));
                }
            }
            if (!TextUtils.isEmpty(ports)) {
                JSONArray ipArray = new JSONArray(ports);
                for (int i = 0; i < ipArray.length(); ++i) {
                    portSet.add(ipArray.getInt(i));
                }
            }

            // The probe starts inside the try block, so any JSON error above, such as a
            // non-integer port, prints a stack trace and no probe is started.
            INetDetectEngine.startNetDetect(NimGlobals.getContext(), StorageUtil.getDirectoryPath(StorageType.TYPE_LOG), new IRtcNetDetectHandler() {
                @Override
                public void onDetectResult(int code, RtcNetDetectResult result) {
                    if (code == 200) {
                        ((AVChatService) NIMClient.getService(AVChatService.class)).uploadNetDetectResult(result.toJson());
                    }
                }
            }, ipSet, domainsSet, portSet, 0, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String startNetDetectWithCallback(final int targetPort, final AVChatNetDetectCallback callback) {
        return INetDetectEngine.startNetDetect(NimGlobals.getContext(), NimGlobals.getAppKey(), StorageUtil.getDirectoryPath(StorageType.TYPE_LOG),
                targetPort == -1 ? 0 : 5,
                targetPort, new IRtcNetDetectHandler() {
                    @Override
                    public void onDetectResult(int code, RtcNetDetectResult result) {
                        // The callback hears every result, successful or not, before any upload is
                        // considered.
                        if (callback != null) {
                            callback.onDetectResult(result.uuid, code, result.loss, result.rttMax,
                                    result.rttMin, result.rttAvg, result.rttMdev, result.detailInfo);
                        }
                        if (code == 200) {
                            // 上传拨测结果，受上传频率限制
                            if (shouldUploadNow()) {
                                ((AVChatService) NIMClient.getService(AVChatService.class)).uploadNetDetectResult(result.toJson());
                            }
                        }
                    }
                });
    }


    public static void stopNetDetect(String uuid) {
        INetDetectEngine.stopNetDetect(uuid);
    }

    private static boolean shouldUploadNow() {
        // Allows at most one upload per 20 minutes (20 × 60 × 1000 = 1,200,000 ms), with the last
        // upload time kept under "netdetect_frequency". A missing key reads as 0, so the first
        // call always passes. If the last upload was 15 minutes ago, the result is false and
        // nothing is stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NimGlobals.getContext());
        long last = sp.getLong("netdetect_frequency", 0);
        long now = System.currentTimeMillis();
        if (now - last >= 20 * 60 * 1000L) {
            // commit writes synchronously, so the new time is stored before true is returned.
            sp.edit().putLong("netdetect_frequency", System.currentTimeMillis()).commit();
            return true;
        }
        return false;
    }
}
