/*
 * Stores per-account V2 SDK settings in SharedPreferences, one private file per app key and
 * account. They are a sqlcipher reset flag, the conversation sync cursor, and the clear-all, P2P,
 * team and super-team version markers. Accessors for the current account go through
 * getDefaultPrefs, which resolves the file from NimConfig's account at each call. Every write uses
 * apply, so it is asynchronous.
 */
package com.netease.nimlib.v2.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;

public class V2ConfigPrefs {

    /**
     * Writes to the given account's file, while isSqlcipherReset reads the current account's file.
     * A flag set here is seen there only when the given account is the current one.
     */
    public static void setSqlcipherReset(String accountId, boolean value) {
        SharedPreferences prefs = getPrefsForAccount(accountId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sqlcipher_reset", value);
        editor.apply();
    }

    public static boolean isSqlcipherReset() {
        return getBooleanPref("sqlcipher_reset", false);
    }

    public static long getSyncConversationCursor() {
        return getLongPref("sync_conversation_cursor");
    }

    public static void setSyncConversationCursor(long value) {
        putLongPref("sync_conversation_cursor", value);
    }

    public static void setConversationClearAllVersion(long value) {
        putLongPref("conversation_clear_all_version", value);
    }

    public static long getConversationClearAllVersion() {
        return getLongPref("conversation_clear_all_version");
    }

    public static void setConversationClearP2pVersion(long value) {
        putLongPref("conversation_clear_p2p_version", value);
    }

    public static long getConversationClearP2pVersion() {
        return getLongPref("conversation_clear_p2p_version");
    }

    public static void setConversationClearTeamVersion(long value) {
        putLongPref("conversation_clear_team_version", value);
    }

    public static long getConversationClearTeamVersion() {
        return getLongPref("conversation_clear_team_version");
    }
    public static void setConversationClearSuperTeamVersion(long value) {
        putLongPref("conversation_clear_super_team_version", value);
    }

    public static long getConversationClearSuperTeamVersion() {
        return getLongPref("conversation_clear_super_team_version");
    }

    private static boolean getBooleanPref(String key, boolean def) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs.getBoolean(key, def);
    }

    private static void putLongPref(String key, long value) {
        SharedPreferences prefs = getDefaultPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static long getLongPref(String key) {
        SharedPreferences prefs = getDefaultPrefs();
        // Unset keys read as 0, so a fresh account starts with its cursor and every version at 0.
        return prefs.getLong(key, 0);
    }


    public static SharedPreferences getDefaultPrefs() {
        return getPrefsForAccount(NimConfig.getAccount());
    }

    public static SharedPreferences getPrefsForAccount(String accountId) {
        // For example, app key "k1" and account "u1" give "V2NIMSDK_Config_k1_u1"; a null account
        // is concatenated as the text "null".
        String name = "V2NIMSDK_Config_" + NimConfig.getAppKey() + "_" + accountId;
        return NimConfig.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
