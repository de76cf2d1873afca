/*
 * Logs, under one tag, each step of entering a chat room as it happens, from the enter start
 * through LBS, connect and login to the enter result. It keeps no state and sends nothing; each
 * method formats its arguments into one debug line.
 */
package com.netease.nimlib.coexist.report;

import com.netease.nimlib.coexist.report.model.LbsEventModel;
import com.netease.nimlib.log.NimLog;

/**
 * Records each step of entering a chat room in the log: the LBS, the connect, the login request
 * and the enter result.
 */
public final class ChatroomReportManager {

    private static final String TAG = "ChatroomReport";

    /**
     * One shared instance serves every caller.
     */
    private static final ChatroomReportManager INSTANCE = new ChatroomReportManager();

    public static ChatroomReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * String.format with %s prints a null room id or account as "null" instead of throwing.
     */
    public void reportEnterStart(String roomId, String account, boolean onlyTry) {
        NimLog.d(TAG, String.format("enter start %s %s %s", roomId, account, onlyTry));
    }

    public void reportLbsStart(String roomId) {
        NimLog.d(TAG, "lbs start " + roomId);
    }

    public void reportLbsResult(String roomId, int code, LbsEventModel.LinkSource source, String description) {
        NimLog.d(TAG, String.format("lbs result %s code=%s %s %s", roomId, code, source, description));
    }

    public void reportConnectStart(String roomId, String address) {
        NimLog.d(TAG, String.format("connect start %s %s", roomId, address));
    }

    /**
     * The time is logged with an "ms" suffix, and end is printed as true or false after the
     * description.
     */
    public void reportConnectResult(String roomId, int code, long time, String description, boolean end) {
        NimLog.d(TAG, String.format("connect result %s code=%s %sms %s %s", roomId, code, time, description, end));
    }

    public void reportLoginStart(String roomId) {
        NimLog.d(TAG, "login start " + roomId);
    }

    public void reportEnterResult(String roomId, int code) {
        NimLog.d(TAG, String.format("enter result %s code=%s", roomId, code));
    }
}
