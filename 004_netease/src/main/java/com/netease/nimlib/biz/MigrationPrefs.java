package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;

/**
 * The account's settings that the SDK keeps between sessions: whether the mobile client's pushes
 * stop while a desktop client is online, the push no-disturb setting, the server time of the last
 * friend list sync, whether the friend-addition system messages were imported as friend add
 * applications, and the times of the last message changes it was told of.
 */
public final class MigrationPrefs {

    private static final String KEY_PUSH_MOBILE_ON_DESKTOP_DISABLED = "push_mobile_on_desktop_disabled";

    private static final String KEY_FRIEND_LIST_SYNC_TIME = "friend_list_sync_time";

    private static final String KEY_FRIEND_APPLICATIONS_IMPORTED = "friend_applications_imported";

    private static final String KEY_TEAM_JOIN_ACTIONS_IMPORTED = "team_join_actions_imported";

    private static final String KEY_TEAM_MODIFY_TIME = "team_modify_time";

    private static final String KEY_SUPER_TEAM_MODIFY_TIME = "super_team_modify_time";

    private static final String KEY_TEAM_MEMBER_TIME_TAG = "team_member_time_tag_";

    private static final String KEY_SUPER_TEAM_MEMBER_TIME_TAG = "super_team_member_time_tag_";

    private MigrationPrefs() {
    }

    private static SharedPreferences preferences() {
        return NimConfig.getContext().getSharedPreferences("nim_settings_" + NimConfig.getAccount(), Context.MODE_PRIVATE);
    }

    public static boolean isPushMobileOnDesktopDisabled() {
        return preferences().getBoolean(KEY_PUSH_MOBILE_ON_DESKTOP_DISABLED, false);
    }

    /**
     * The no-disturb setting, or null while none has been set.
     */
    public static PushNoDisturbSetting getDndSettings() {
        PushNoDisturbSetting setting = SettingsManager.getNoDisturbSetting();
        return setting.exists() ? setting : null;
    }

    public static long getLastSyncTime() {
        return preferences().getLong(KEY_FRIEND_LIST_SYNC_TIME, 0);
    }

    public static void saveLastSyncTime(long time) {
        preferences().edit().putLong(KEY_FRIEND_LIST_SYNC_TIME, time).apply();
    }

    public static boolean isImportCompleted() {
        return preferences().getBoolean(KEY_FRIEND_APPLICATIONS_IMPORTED, false);
    }

    public static void setImportCompleted(boolean completed) {
        preferences().edit().putBoolean(KEY_FRIEND_APPLICATIONS_IMPORTED, completed).apply();
    }

    /** Whether the team-join system messages were imported as team join actions. */
    public static boolean isTeamJoinActionImported() {
        return preferences().getBoolean(KEY_TEAM_JOIN_ACTIONS_IMPORTED, false);
    }

    public static void setTeamJoinActionImported(boolean imported) {
        preferences().edit().putBoolean(KEY_TEAM_JOIN_ACTIONS_IMPORTED, imported).apply();
    }

    /** The server time of the last change of a team message this account was told of. */
    public static void setTeamModifyTime(long time) {
        preferences().edit().putLong(KEY_TEAM_MODIFY_TIME, time).apply();
    }

    /** The same for a super team message. */
    public static void setSuperTeamModifyTime(long time) {
        preferences().edit().putLong(KEY_SUPER_TEAM_MODIFY_TIME, time).apply();
    }

    /** The time tag of the last fetch of the team's members changed (0 before any). */
    public static long getTeamMemberTimetag(String teamId) {
        return preferences().getLong(KEY_TEAM_MEMBER_TIME_TAG + teamId, 0);
    }

    public static void saveTeamMemberTimetag(String teamId, long timeTag) {
        preferences().edit().putLong(KEY_TEAM_MEMBER_TIME_TAG + teamId, timeTag).apply();
    }

    /** The same for a super team's members. */
    public static long getSuperTeamMemberTimetag(String teamId) {
        return preferences().getLong(KEY_SUPER_TEAM_MEMBER_TIME_TAG + teamId, 0);
    }

    public static void saveSuperTeamMemberTimetag(String teamId, long timeTag) {
        preferences().edit().putLong(KEY_SUPER_TEAM_MEMBER_TIME_TAG + teamId, timeTag).apply();
    }
}
