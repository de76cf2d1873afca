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
        return NimConfig.getContext().getSharedPreferences("nim_sync_timestamps_" + NimConfig.getAccount(), Context.MODE_PRIVATE);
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
}
