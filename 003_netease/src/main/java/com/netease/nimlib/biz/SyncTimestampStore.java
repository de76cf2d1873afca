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
