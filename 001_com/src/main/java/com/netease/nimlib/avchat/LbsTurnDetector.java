/*
 * Measures network paths to the TURN servers that LbsManager reports each time the online status
 * reaches LOGINED, and keeps the results for later reporting. The login observer triggers
 * detectLbsTurns, which clears old results and hands the server set to NetDetectHelper. Each
 * result comes back through the detect handler and is appended by addResult. getResultsJson
 * returns the collected results as a JSON array string. All access to the result list is guarded
 * by the instance lock.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.NimLog;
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

public class LbsTurnDetector {

    private static LbsTurnDetector INSTANCE = new LbsTurnDetector();

    private final String TAG = "LbsTurnDetector";

    /**
     * Holds one simple-JSON string per detection result and is guarded by this instance's lock.
     */
    private List<String> results = new ArrayList<>();

    public LbsTurnDetector(){

    }


    public static LbsTurnDetector getInstance(){
        return INSTANCE;
    }


    /**
     * Reacts only to LOGINED, so every successful login starts a new round of detection.
     */
    private Observer<StatusCode> loginObserver = new Observer<StatusCode>(){

        @Override
        public void onEvent(StatusCode statusCode) {
            if(statusCode == StatusCode.LOGINED){
                detectLbsTurns();
            }
        }
    };



    private void addResult(String result){
        synchronized (this){
            NimLog.info(TAG, "lbs turn detect result -> " + result + "");
            results.add(result);
        }
    }

    private void detectLbsTurns() {
        synchronized (this) {
            NimLog.info(TAG, "detect lbs turns");
            // Results from an earlier login are dropped before a new round starts.
            results.clear();
            String[] turns = LbsManager.getInstance().getTurnServers();
            // With no TURN server, nothing is measured and results stay empty. Duplicate
            // addresses collapse in the set.
            if (turns == null || turns.length == 0) {
                return;
            }
            Set<String> dest = new HashSet<>(Arrays.asList(turns));
            // Each result reaches addResult, which takes the same lock again; the lock is
            // reentrant, so a callback on this thread does not block. Null results are skipped.
            NetDetectHelper.startNetDetectWithHandler(dest, new IRtcNetDetectHandler() {
                @Override
                public void onDetectResult(int uid, RtcNetDetectResult rteNetDetectResult) {
                    if (rteNetDetectResult != null) {
                        addResult(rteNetDetectResult.toSimpleJson());
                    }
                }
            });
        }
    }

    public void registerLoginObserver(){
        AuthServiceObserver service = NIMClient.getService(AuthServiceObserver.class);
        // Passing true registers the observer rather than removing it.
        service.observeOnlineStatus(loginObserver, true);
    }

    /**
     * Returns null, not an empty array, when no result has arrived yet.
     */
    String getResultsJson(){
        synchronized (this) {
            if(results.isEmpty()) {
                return null;
            }
            JSONArray jsonArray = new JSONArray();
            for(String result : results) {
                jsonArray.put(result);
            }
            return jsonArray.toString();
        }
    }


}
