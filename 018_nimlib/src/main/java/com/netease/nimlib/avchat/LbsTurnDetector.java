/*
 * Runs network detection against the LBS address list each time the account reaches logged-in
 * status, and keeps the results as JSON strings. observeLoginStatus registers the observer, the
 * observer calls detectTurns on LOGINED, the detection handler hands each result to addResult, and
 * buildResultJson joins the collected results into one JSON array. Every method that touches
 * turnResults is synchronized on the singleton, because handler callbacks and readers can run on
 * different threads.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.LbsManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 音视频专用，自动探测LBS对应域名的Turn线路
 */
public final class LbsTurnDetector {

    private final String tag = "LbsTurnDetector";
    private static LbsTurnDetector instance = new LbsTurnDetector();
    private List<String> turnResults = new ArrayList<>();

    public static LbsTurnDetector getInstance() {
        return instance;
    }

    /**
     * Nothing is detected until this is called, because it registers the status observer.
     */
    public void observeLoginStatus() {
        ((AuthServiceObserver) NIMClient.getService(AuthServiceObserver.class)).observeOnlineStatus(statusObserver, true);
    }

    private Observer<StatusCode> statusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode status) {
            if (status == StatusCode.LOGINED) {
                detectTurns();
            }
        }
    };

    /**
     * Returns null while no result has arrived; results "r1" and "r2" become the array string
     * ["r1","r2"].
     */
    synchronized String buildResultJson() {
        if (turnResults.isEmpty()) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (String result : turnResults) {
            array.put(result);
        }

        return array.toString();
    }

    synchronized void detectTurns() {
        Logger.info(tag, "detect lbs turns");
        // Results from earlier logins are dropped first, so buildResultJson returns null until the
        // new detection reports.
        turnResults.clear();
        LbsManager.refresh();
        String[] addresses = LbsManager.getAddresses();
        // Detection starts only when LBS returns at least two addresses; a null list or a single
        // address skips it.
        if (addresses != null && addresses.length > 1) {
            // The set removes repeated addresses, and their order is not kept.
            Set<String> addressSet = new HashSet<>(Arrays.asList(addresses));
            // Passed to NetDetectHelper.startNetDetectWithHandler below, so only code-200 results
            // get here. Each one is also uploaded.
            IRtcNetDetectHandler resultHandler = new IRtcNetDetectHandler() {
                @Override
                public void onDetectResult(int code, RtcNetDetectResult result) {
                    // Null results are dropped; the code argument is not checked here.
                    if (result != null) {
                        addResult(result.toSimpleJson());
                    }
                }
            };
            NetDetectHelper.startNetDetectWithHandler(addressSet, resultHandler);
        }
    }

    private synchronized void addResult(String result) {
        Logger.info(tag, "lbs turn detect result -> " + result);
        turnResults.add(result);
    }
}
