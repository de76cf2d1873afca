package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;

/**
 * The time tags of the last sync of this account's teams and super teams, of its own member
 * records in them and of the read positions of the super teams' sessions, as the server gave them;
 * kept per account between sessions.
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
}
