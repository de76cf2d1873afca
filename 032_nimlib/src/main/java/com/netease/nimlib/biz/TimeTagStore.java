package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;

/**
 * The time tags of the last sync of this account's teams and super teams, of its own member
 * records in them and of the read positions of the super teams' sessions, of its deletes of
 * messages for itself, of its robots, of its unread counts and read receipts and of the server's broadcasts (with the ids of the broadcasts taken, as a
 * JSON list), as the server gave them; kept per account between sessions.
 */
public final class TimeTagStore {

    private TimeTagStore() {
    }

    private static SharedPreferences preferences() {
        return NimConfig.getContext().getSharedPreferences("nim_time_tags_" + NimConfig.getAccount(), Context.MODE_PRIVATE);
    }

    public static void saveTeamTimeTag(long timeTag) {
        preferences().edit().putLong("team", timeTag).apply();
    }

    public static void saveMyTeamMemberTimeTag(long timeTag) {
        preferences().edit().putLong("my_team_member", timeTag).apply();
    }

    public static void saveSuperTeamTimeTag(long timeTag) {
        preferences().edit().putLong("super_team", timeTag).apply();
    }

    public static void saveMySuperTeamMemberTimeTag(long timeTag) {
        preferences().edit().putLong("my_super_team_member", timeTag).apply();
    }

    public static void saveSuperTeamSessionTimeTag(long timeTag) {
        preferences().edit().putLong("super_team_session", timeTag).apply();
    }

    public static void saveDeleteSelfTimeTag(long timeTag) {
        preferences().edit().putLong("delete_self", timeTag).apply();
    }

    public static long getBroadcastTimeTag() {
        return preferences().getLong("broadcast", 0);
    }

    public static void saveBroadcastTimeTag(long timeTag) {
        preferences().edit().putLong("broadcast", timeTag).apply();
    }

    public static String getBroadcastIds() {
        return preferences().getString("broadcast_ids", null);
    }

    public static void saveBroadcastIds(String ids) {
        preferences().edit().putString("broadcast_ids", ids).apply();
    }

    public static void saveRobotTimeTag(long timeTag) {
        preferences().edit().putLong("robot", timeTag).apply();
    }

    public static void saveUnreadCountTimeTag(long timeTag) {
        preferences().edit().putLong("unread_count", timeTag).apply();
    }

    public static void saveReceiptTimeTag(long timeTag) {
        preferences().edit().putLong("receipt", timeTag).apply();
    }
}
