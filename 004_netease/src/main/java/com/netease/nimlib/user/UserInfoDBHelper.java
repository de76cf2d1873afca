package com.netease.nimlib.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MessageDatabase;

import java.util.ArrayList;
import java.util.Map;
import java.util.HashMap;
import java.util.Collection;
import java.util.List;

/**
 * The profiles this device holds, in the uinfo table of the account's database.
 */
public final class UserInfoDBHelper {

    private UserInfoDBHelper() {
    }

    public static void saveUserInfo(List<NimUserInfoImpl> users) {
        MessageDatabase db = DatabaseManager.getInstance().getMessageDatabase();
        if (db == null) {
            return;
        }
        for (NimUserInfoImpl user : users) {
            ContentValues values = new ContentValues();
            values.put("account", user.getAccount());
            values.put("name", user.getName());
            values.put("icon", user.getAvatar());
            values.put("sign", user.getSignature());
            values.put("ex", user.getExtension());
            values.put("updatetime", user.getUpdateTime());
            db.replace("uinfo", null, values);
        }
    }

    public static NimUserInfoImpl queryUserInfo(String account) {
        MessageDatabase db = DatabaseManager.getInstance().getMessageDatabase();
        Cursor cursor = db == null ? null : db.query("SELECT account, name, icon, sign, ex, updatetime FROM uinfo WHERE account = ?",
                new String[]{account});
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new NimUserInfoImpl(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getLong(5)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored profiles of the accounts asked for; an account with none is left out.
     */
    public static List<NimUserInfoImpl> queryUserInfo(List<String> accounts) {
        List<NimUserInfoImpl> users = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfoImpl user = queryUserInfo(account);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Each account asked for, mapped to its stored profile, or to null when none is stored.
     */
    public static Map<String, NimUserInfoImpl> queryUserInfoMapByAccountsWithNull(Collection<String> accounts) {
        Map<String, NimUserInfoImpl> users = new HashMap<>();
        for (String account : accounts) {
            users.put(account, queryUserInfo(account));
        }
        return users;
    }

    /** The stored profile's update time, 0 when none is stored. */
    public static long getUpdateTimeTag(String account) {
        NimUserInfoImpl user = queryUserInfo(account);
        return user == null ? 0 : user.getUpdateTime();
    }

    /**
     * Each account asked for that has a stored profile, mapped to the profile's update time.
     */
    public static Map<String, Long> getUpdateTimeTags(Collection<String> accounts) {
        Map<String, Long> timeTags = new HashMap<>();
        for (NimUserInfoImpl user : queryUserInfo(new ArrayList<>(accounts))) {
            timeTags.put(user.getAccount(), user.getUpdateTime());
        }
        return timeTags;
    }

    /**
     * The stored profiles whose name or account holds the keyword, as asked; no mobile number is
     * stored, so a search by mobile finds nothing.
     */
    public static List<NimUserInfoImpl> searchUinfo(String keyword, boolean byName, boolean byAccount, boolean byMobile) {
        List<NimUserInfoImpl> users = new ArrayList<>();
        MessageDatabase db = DatabaseManager.getInstance().getMessageDatabase();
        if (db == null || (!byName && !byAccount)) {
            return users;
        }
        String like = "%" + keyword + "%";
        Cursor cursor = db.query("SELECT account, name, icon, sign, ex, updatetime FROM uinfo WHERE (? = 1 AND name LIKE ?)"
                + " OR (? = 1 AND account LIKE ?)", new String[]{byName ? "1" : "0", like, byAccount ? "1" : "0", like});
        if (cursor == null) {
            return users;
        }
        try {
            while (cursor.moveToNext()) {
                users.add(new NimUserInfoImpl(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getLong(5)));
            }
        } finally {
            cursor.close();
        }
        return users;
    }
}
