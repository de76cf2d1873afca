package com.netease.nimlib.biz;

import android.content.Context;

import com.netease.nimlib.NimConfig;

/**
 * The time tags the member syncs of each team start from, kept per account: a team whose members
 * were cleared starts again from 0, so its next sync fetches every member. Likewise the time tags
 * of the last friend add application and friend profile syncs.
 */
public final class MsgTimeUpdater {

    private MsgTimeUpdater() {
    }

    public static void update(String teamId, long timeTag) {
        Context context = NimConfig.getContext();
        if (context == null || teamId == null) {
            return;
        }
        MigrationPrefs.saveTeamMemberTimetag(teamId, timeTag);
    }

    public static void saveFriendApplicationTime(long timeTag) {
        saveSyncTime("friend_application", timeTag);
    }

    public static void saveUserInfoTime(long timeTag) {
        saveSyncTime("friend_user_info", timeTag);
    }

    private static void saveSyncTime(String key, long timeTag) {
        Context context = NimConfig.getContext();
        if (context != null) {
            context.getSharedPreferences("sync_time_tag_" + NimConfig.getAccount(), Context.MODE_PRIVATE)
                    .edit().putLong(key, timeTag).apply();
        }
    }
}
