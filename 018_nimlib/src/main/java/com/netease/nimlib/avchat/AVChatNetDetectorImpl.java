/*
 * Starts and stops network detection through the NRTC detect engine, with logs written to the SDK
 * log directory. Each start path passes a handler that uploads the result through AVChatService
 * when the status is 200. The callback-based start limits uploads to once every 20 minutes, using
 * a timestamp kept in the default shared preferences. That start returns a key, and stop passes
 * the key back to the engine.
 */
package com.netease.nimlib.avchat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nimlib.util.storage.NimStorageType;
import com.netease.nimlib.util.storage.NimStorageUtil;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class AVChatNetDetectorImpl {

    private static final String NETDETECT_FREQUENCY = "netdetect_frequency";

    public static void setCustomServer(String urls) {
        INetDetectEngine.setCustomNetDetectServer(urls);
    }

    /**
     * Results with a status other than 200 are dropped: the caller's handler is not called and
     * nothing is uploaded. Successful results go to the optional handler first and are then
     * uploaded.
     */
    public static void detectLbsTurns(Set<String> urls, final IRtcNetDetectHandler handler) {
        String logPath = NimStorageUtil.getDirectoryByDirType(NimStorageType.TYPE_LOG);
        INetDetectEngine.startNetDetect(SDKCache.getContext(), logPath, new IRtcNetDetectHandler() {
            @Override
            public void onDetectResult(int status, RtcNetDetectResult result) {
                if (status == 200) {
                    if (handler != null) {
                        handler.onDetectResult(status, result);
                    }
                    AVChatService avChatService = NIMClient.getService(AVChatService.class);
                    avChatService.uploadNetDetectResult(result.toJson());
                }
            }
        }, urls, 0, 0, 2000);
    }

    /**
     * Parses three JSON array strings, IP strings, LBS URL strings and TURN integers, into sets,
     * which drop duplicates, and then starts detection with the given count.
     */
    public static void start(String ips, String lbsUrls, String turnConfig, int count) {
        Set<String> ipSet = new HashSet<>();
        Set<String> lbsSet = new HashSet<>();
        Set<Integer> turnSet = new HashSet<>();
        try {
            // A null or empty string leaves its set empty instead of failing the parse.
            if (!TextUtils.isEmpty(ips)) {
                JSONArray ipArray = new JSONArray(ips);
                for (int i = 0; i < ipArray.length(); i++) {
                    ipSet.add(ipArray.getString(i));
                }
            }

            if (!TextUtils.isEmpty(lbsUrls)) {
                JSONArray lbsArray = new JSONArray(lbsUrls);
                for (int i = 0; i < lbsArray.length(); i++) {
                    lbsSet.add(lbsArray.getString(i));
                }
            }

            if (!TextUtils.isEmpty(turnConfig)) {
                JSONArray turnArray = new JSONArray(turnConfig);
                for (int i = 0; i < turnArray.length(); i++) {
                    turnSet.add(turnArray.getInt(i));
                }
            }
            String logPath = NimStorageUtil.getDirectoryByDirType(NimStorageType.TYPE_LOG);
            INetDetectEngine.startNetDetect(SDKCache.getContext(), logPath, new IRtcNetDetectHandler() {
                @Override
                public void onDetectResult(int status, RtcNetDetectResult result) {
                    if (status == 200) {
                        AVChatService avChatService = NIMClient.getService(AVChatService.class);
                        avChatService.uploadNetDetectResult(result.toJson());
                    }
                }
            }, ipSet, lbsSet, turnSet, 0, count);
        } catch (Exception e) {
            // Any parse error, such as a malformed array or a non-integer TURN entry, ends up here
            // before the engine is started, so no detection runs.
            e.printStackTrace();
        }
    }

    public static String start(int type, final AVChatNetDetectCallback callback) {
        String logPath = NimStorageUtil.getDirectoryByDirType(NimStorageType.TYPE_LOG);
        // A type of -1 is passed as 0 in that argument, and any other type as 5. The returned key
        // is what stop takes.
        return INetDetectEngine.startNetDetect(SDKCache.getContext(), SDKCache.getAppKey(), logPath, type == -1 ? 0 : 5, type, new IRtcNetDetectHandler() {
            @Override
            public void onDetectResult(int status, RtcNetDetectResult result) {
                // The callback gets every result, including failures, while the upload below
                // happens only on success.
                if (callback != null) {
                    callback.onDetectResult(result.uuid, status, result.loss, result.rttMax, result.rttMin, result.rttAvg, result.rttMdev, result.detailInfo);
                }
                // canUploadNetDetectResult is checked only after a 200 status, because the check
                // itself writes a new timestamp.
                if (status == 200 && canUploadNetDetectResult()) {
                    //上传探测结果
                    AVChatService avChatService = NIMClient.getService(AVChatService.class);
                    avChatService.uploadNetDetectResult(result.toJson());
                }
            }
        });
    }

    /**
     * Takes the key returned by start(int, AVChatNetDetectCallback).
     */
    public static void stop(String key) {
        INetDetectEngine.stopNetDetect(key);
    }

    /**
     * Returns true at most once in any 20-minute window and records that moment as it does; a
     * missing timestamp reads as 0, so the first call passes.
     */
    private static boolean canUploadNetDetectResult() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SDKCache.getContext());
        long lastTime = sp.getLong(NETDETECT_FREQUENCY, 0);
        long now = System.currentTimeMillis();
        //每 20 分钟最多上传一次
        if (now - lastTime >= 20 * 60 * 1000) {
            // commit writes the timestamp synchronously, so the window is stored before true is
            // returned.
            sp.edit().putLong(NETDETECT_FREQUENCY, System.currentTimeMillis()).commit();
            return true;
        }
        return false;
    }
}
