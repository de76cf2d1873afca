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
     * The time tags of the teams' and super teams' syncs, of this account's own member records in
     * them and of the read positions of the super teams' sessions, of its deletes of messages for
     * itself, of its robots, unread counts and receipts and of the server's broadcasts (with the ids
     * of the broadcasts taken, as a JSON list).
     */

    public static void saveTeamTimeTag(long timeTag) {
        save("team", timeTag);
    }

    public static void saveMyTeamMemberTimeTag(long timeTag) {
        save("my_team_member", timeTag);
    }

    public static void saveSuperTeamTimeTag(long timeTag) {
        save("super_team", timeTag);
    }

    public static void saveMySuperTeamMemberTimeTag(long timeTag) {
        save("my_super_team_member", timeTag);
    }

    public static void saveSuperTeamSessionTimeTag(long timeTag) {
        save("super_team_session", timeTag);
    }

    public static void saveDeleteSelfTimeTag(long timeTag) {
        save("delete_self", timeTag);
    }

    public static long getBroadcastTimeTag() {
        return preferences().getLong("broadcast", 0);
    }

    public static void saveBroadcastTimeTag(long timeTag) {
        save("broadcast", timeTag);
    }

    public static String getBroadcastIds() {
        return preferences().getString("broadcast_ids", null);
    }

    public static void saveBroadcastIds(String ids) {
        preferences().edit().putString("broadcast_ids", ids).apply();
    }

    public static void saveRobotTimeTag(long timeTag) {
        save("robot", timeTag);
    }

    public static void saveUnreadCountTimeTag(long timeTag) {
        save("unread_count", timeTag);
    }

    public static void saveReceiptTimeTag(long timeTag) {
        save("receipt", timeTag);
    }

    /*
     * The time tags of the other kinds of data the login sync brings, as the server's remote clear
     * tasks set them back (RemoteClearTaskManager.resetSyncTimeTags).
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
