package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;

/**
 * The time stamps of the last sync of each kind of data, as the server gave them; kept per
 * account between sessions.
 */
public final class SyncTimestampStore {

    private SyncTimestampStore() {
    }

    private static SharedPreferences preferences() {
        return preferences(NimConfig.getAccount());
    }

    private static SharedPreferences preferences(String account) {
        return NimConfig.getContext().getSharedPreferences("nim_sync_timestamps_" + account, Context.MODE_PRIVATE);
    }

    private static void save(String key, long timestamp) {
        preferences().edit().putLong(key, timestamp).apply();
    }

    public static void saveStickTopSessionTimestamp(long timestamp) {
        save("stick_top_session", timestamp);
    }

    public static void saveTeamJoinActionTimestamp(long timestamp) {
        save("team_join_action", timestamp);
    }

    public static void saveFriendApplicationTimestamp(long timestamp) {
        save("friend_application", timestamp);
    }

    private static void reset(String key) {
        preferences().edit().remove(key).apply();
    }

    /*
     * The time tags of the other kinds of data the login sync brings (TimeTagStore holds the teams',
     * robots', broadcasts' and a few more), as the server's remote clear tasks set them back
     * (RemoteClearTaskManager.resetSyncTimeTags).
     */

    public static void saveMyInfoTimeTag(long timeTag) {
        save("my_info", timeTag);
    }

    public static void saveDndPushTimeTag(long timeTag) {
        save("dnd_push", timeTag);
    }

    public static void saveDonnopPushTimeTag(long timeTag) {
        save("donnop_push", timeTag);
    }

    public static void saveRoamDeleteMsgTimeTag(long timeTag) {
        save("roam_delete_msg", timeTag);
    }

    public static void saveSessionAckListTimeTag(long timeTag) {
        save("session_ack_list", timeTag);
    }

    public static void saveP2pSessionAckTimeTag(long timeTag) {
        save("p2p_session_ack", timeTag);
    }

    public static void saveP2pSessionAckV2TimeTag(long timeTag) {
        save("p2p_session_ack_v2", timeTag);
    }

    public static void saveTeamSessionAckTimeTag(long timeTag) {
        save("team_session_ack", timeTag);
    }

    public static void saveTeamSessionAckV2TimeTag(long timeTag) {
        save("team_session_ack_v2", timeTag);
    }

    public static void saveSuperTeamSessionAckV2TimeTag(long timeTag) {
        save("super_team_session_ack_v2", timeTag);
    }

    public static void saveRoamSuperTeamDeleteMsgTimeTag(long timeTag) {
        save("roam_super_team_delete_msg", timeTag);
    }

    public static void saveSessionHistoryMsgsDeleteTimeTag(long timeTag) {
        save("session_history_msgs_delete", timeTag);
    }

    /** The time of the newest message this device sent, the roaming messages' time tag. */
    public static void saveMessageTimestamp(long timestamp) {
        save("roaming_msg", timestamp);
    }

    /** Whether others may send this account friend applications, as the server's setting says. */
    public static void saveApplySetting(boolean allowed) {
        save("apply_setting", allowed ? 1 : 0);
    }

    public static void resetRoamingMsgTimeTag() {
        reset("roaming_msg");
    }

    public static void resetBlackAndMuteTimeTag() {
        reset("black_and_mute");
    }

    public static void resetMsgReadTimeTag() {
        reset("msg_read");
    }

    public static void resetP2pMsgReadV2TimeTag() {
        reset("p2p_msg_read_v2");
    }

    public static void resetFriendOperatorListTimeTag() {
        reset("friend_operator_list");
    }

    /**
     * A database found corrupt: the account's data in it is to be synced again.
     */
    public static void setMainDatabaseCorrupt(boolean corrupt) {
        preferences().edit().putBoolean("main_database_corrupt", corrupt).apply();
    }

    public static void setMsgDatabaseCorrupt(boolean corrupt) {
        preferences().edit().putBoolean("msg_database_corrupt", corrupt).apply();
    }

    public static boolean isMainDatabaseCorrupt(String account) {
        return preferences(account).getBoolean("main_database_corrupt", false);
    }

    public static boolean isMsgDatabaseCorrupt(String account) {
        return preferences(account).getBoolean("msg_database_corrupt", false);
    }

    public static void clearMainDatabaseCorrupt(String account) {
        preferences(account).edit().remove("main_database_corrupt").apply();
    }

    public static void clearMsgDatabaseCorrupt(String account) {
        preferences(account).edit().remove("msg_database_corrupt").apply();
    }
}
