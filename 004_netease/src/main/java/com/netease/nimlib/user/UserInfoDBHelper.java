package com.netease.nimlib.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MessageDatabase;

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
}
