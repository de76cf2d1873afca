/*
 * Reads and writes each account's mute and black flags, with create and update times, in the
 * user_tag table of the message database. Every method fetches the database first and does
 * nothing, or returns null or an empty list, when none is open. Whole tags are written with
 * replace, and single flags are set by mark. The list and map queries select the accounts whose
 * flag column equals 1.
 */
package com.netease.nimlib.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MessageDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user tags this device holds (whom the account mutes and has on its black list), in the
 * user_tag table of the account's database.
 */
public final class UserDBHelper {

    private UserDBHelper() {
    }

    /**
     * Fetched again on each call rather than cached, so every method acts on whatever database is
     * open at that moment.
     */
    private static MessageDatabase database() {
        return DatabaseManager.getInstance().getMessageDatabase();
    }

    public static void saveUserSpecialTags(List<UserSpecialTag> tags) {
        MessageDatabase db = database();
        // A null list, like a missing database, makes the call a no-op.
        if (db == null || tags == null) {
            return;
        }
        for (UserSpecialTag tag : tags) {
            ContentValues values = new ContentValues();
            values.put("account", tag.getAccount());
            // Flags are stored as 1 or 0, which is the value accountsWith selects on.
            values.put("mute", tag.isMute() ? 1 : 0);
            values.put("black", tag.isBlack() ? 1 : 0);
            values.put("createtime", tag.getCreateTime());
            values.put("updatetime", tag.getUpdateTime());
            db.replace("user_tag", null, values);
        }
    }

    public static UserSpecialTag getUserSpecialTag(String account) {
        MessageDatabase db = database();
        // No database, no cursor and no matching row each give null.
        Cursor cursor = db == null ? null : db.query("SELECT account, mute, black, createtime, updatetime FROM user_tag WHERE account = ?",
                new String[]{account});
        if (cursor == null) {
            return null;
        }
        try {
            // The column order of the SELECT matches the constructor's arguments: account, mute,
            // black, createtime, updatetime.
            return cursor.moveToFirst() ? new UserSpecialTag(cursor.getString(0), cursor.getInt(1), cursor.getInt(2),
                    cursor.getLong(3), cursor.getLong(4)) : null;
        } finally {
            // The cursor is closed in finally, so it is released even when reading the row throws.
            cursor.close();
        }
    }

    public static void markBlackList(String account, boolean black) {
        mark(account, "black", black);
    }

    public static void markMute(String account, boolean mute) {
        mark(account, "mute", mute);
    }

    /**
     * Sets one flag of an account's tag, making the tag when it has none.
     */
    private static void mark(String account, String column, boolean on) {
        MessageDatabase db = database();
        if (db == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Creates a row with both flags off when the insert is not ignored, so the UPDATE that
        // follows finds a row to change. For example, markMute("a", true) with no row inserts (a,
        // 0, 0, now, now) and then sets mute to 1. An UPDATE on a row that already exists leaves
        // its createtime alone.
        db.execSql("INSERT OR IGNORE INTO user_tag (account, mute, black, createtime, updatetime) VALUES (?, 0, 0, ?, ?)",
                new Object[]{account, now, now});
        // The column is joined into the SQL because a placeholder cannot name a column; only
        // "black" and "mute" are passed here.
        db.execSql("UPDATE user_tag SET " + column + " = ?, updatetime = ? WHERE account = ?",
                new Object[]{on ? 1 : 0, now, account});
    }

    public static ArrayList<String> getBlackList() {
        return accountsWith("black");
    }

    public static ArrayList<String> getMuteList() {
        return accountsWith("mute");
    }

    private static ArrayList<String> accountsWith(String column) {
        ArrayList<String> accounts = new ArrayList<>();
        MessageDatabase db = database();
        Cursor cursor = db == null ? null : db.query("SELECT account FROM user_tag WHERE " + column + " = ?", new String[]{"1"});
        if (cursor == null) {
            return accounts;
        }
        try {
            // Accounts come back in the order the query yields them, with no sorting.
            while (cursor.moveToNext()) {
                accounts.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return accounts;
    }

    /**
     * For each account asked for, whether it is on the black list.
     */
    public static Map<String, Boolean> queryBlackMapByAccounts(List<String> accounts) {
        Map<String, Boolean> result = new HashMap<>();
        // The whole black list is read once, and each requested account is then looked up in it.
        // For example, asking for [a, b] with black list [b] gives {a=false, b=true}. An account
        // asked for twice leaves one key.
        List<String> black = getBlackList();
        for (String account : accounts) {
            result.put(account, black.contains(account));
        }
        return result;
    }
}
