/*
 * Maps the friend and friend_add_application tables of the message database to FriendInfo and
 * FriendAddApplicationImpl objects, reading cursors by column position and writing through
 * ContentValues or execSql with bound arguments. Most methods fetch the database from
 * DatabaseManager on each call and return quietly when it is null; the methods that take a
 * MessageDatabase argument use the one they are given. Friend rows are keyed by account, while a
 * stored application is identified by applicant, recipient and timestamp, or by its server id. The
 * class keeps no state of its own beyond the two column lists.
 */
package com.netease.nimlib.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;
import com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend list (table friend, one row per account, a friend while its relationship is 1) and
 * the friend add applications (friend_add_application) in the logged-in account's message
 * database. Values go to SQLite as bound arguments. Without an open database, writes do nothing
 * and queries find nothing.
 */
public final class FriendDBHelper {

    /**
     * The order here fixes the cursor indices in queryFriends: index 0 is account and index 9 is
     * serverex, so a column added or moved here must be matched there.
     */
    private static final String FRIEND_COLUMNS = "account, relationship, flags, source, alias, createtime, ext, updatetime, servertime, serverex";

    /**
     * The same goes for queryApplications, where index 8 is update_timestamp and index 9 is id.
     */
    private static final String APPLICATION_COLUMNS = "applicant, recipient, operator, postscript, status, timestamp, is_read, server_id, update_timestamp, id";

    private FriendDBHelper() {
    }

    /**
     * Fetched afresh on each call, so a helper uses whatever database the manager holds at that
     * moment, null included.
     */
    private static MessageDatabase db() {
        return DatabaseManager.getInstance().getMessageDatabase();
    }

    /**
     * A null where selects every row. The cursor is closed in the finally block even if a read
     * throws, and an empty list is returned when there is no database.
     */
    private static List<FriendInfo> queryFriends(String where, String... args) {
        List<FriendInfo> friends = new ArrayList<>();
        MessageDatabase db = db();
        Cursor cursor = db == null ? null : db.query("SELECT " + FRIEND_COLUMNS + " FROM friend" + (where == null ? "" : " WHERE " + where), args);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    FriendInfo friend = new FriendInfo();
                    friend.setAccount(cursor.getString(0));
                    friend.setRelationshipValue(cursor.getInt(1));
                    friend.setFlags(cursor.getInt(2));
                    // Stored as an int and narrowed back to a byte here; saveFriend writes the
                    // source's value, or 0 when it has none.
                    friend.setSource((byte) cursor.getInt(3));
                    friend.setAlias(cursor.getString(4));
                    friend.setCreateTime(cursor.getLong(5));
                    friend.setExtensionJson(cursor.getString(6));
                    friend.setUpdateTime(cursor.getLong(7));
                    friend.setServerTime(cursor.getLong(8));
                    friend.setServerExtension(cursor.getString(9));
                    friends.add(friend);
                }
            } finally {
                cursor.close();
            }
        }
        return friends;
    }

    public static FriendInfo queryFriend(String account) {
        // Matches the account whatever its relationship, so a friend removed by a soft delete is
        // still found here.
        List<FriendInfo> friends = queryFriends("account = ?", account);
        return friends.isEmpty() ? null : friends.get(0);
    }

    /**
     * The account's record while it is a friend, else null.
     */
    public static FriendInfo queryMyFriend(String account) {
        // Adds relationship = 1, so a row kept with relationship 0 after deleteFriend's soft path
        // yields null.
        List<FriendInfo> friends = queryFriends("account = ? AND relationship = 1", account);
        return friends.isEmpty() ? null : friends.get(0);
    }

    public static List<FriendInfo> getFriends() {
        return queryFriends("relationship = 1");
    }

    /**
     * The stored records of these accounts, friends or not.
     */
    public static List<FriendInfo> queryFriendsBatch(List<String> accounts) {
        // Runs one query per account and skips accounts with no row, so the result can be shorter
        // than the input; it keeps the input's order.
        List<FriendInfo> friends = new ArrayList<>();
        for (String account : accounts) {
            FriendInfo friend = queryFriend(account);
            if (friend != null) {
                friends.add(friend);
            }
        }
        return friends;
    }

    /**
     * The friends whose alias or account (as asked) holds the keyword.
     */
    public static List<FriendInfo> searchFriends(String keyword, boolean searchAlias, boolean searchAccount) {
        // The keyword is wrapped for a substring match: "li" becomes "%li%" and matches an alias
        // such as "Oliver".
        String like = "%" + keyword + "%";
        if (searchAlias && searchAccount) {
            return queryFriends("relationship = 1 AND (alias LIKE ? OR account LIKE ?)", like, like);
        }
        // With only one flag set, the flag picks the column. With neither set, searchAlias is
        // false, so the account column is searched.
        return queryFriends("relationship = 1 AND " + (searchAlias ? "alias" : "account") + " LIKE ?", like);
    }

    /**
     * Stores the record, replacing the account's (deleted: whether the list it came with held
     * deleted friends too; each record is stored as it comes).
     */
    public static void saveFriend(FriendInfo friend, boolean deleted) {
        MessageDatabase db = db();
        // A null record, or one without an account, is dropped without error.
        if (db == null || friend == null || TextUtils.isEmpty(friend.getAccount())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("account", friend.getAccount());
        values.put("relationship", friend.getRelationshipValue());
        values.put("flags", friend.getFlags());
        values.put("source", friend.getSource() == null ? 0 : friend.getSource().getValue());
        values.put("alias", friend.getAlias());
        values.put("createtime", friend.getCreateTime());
        values.put("ext", friend.getExtensionJson());
        values.put("updatetime", friend.getUpdateTime());
        values.put("servertime", friend.getServerTime());
        values.put("serverex", friend.getServerExtension());
        // Written with replace rather than insert so that saving an account already stored
        // overwrites its row.
        db.replace("friend", null, values);
    }

    public static void saveFriends(List<FriendInfo> friends) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        // setTransactionSuccessful is reached only after every record in the list has been saved,
        // and endTransaction runs in the finally block even when a save throws. Each saveFriend
        // call fetches the database again and skips invalid records on its own.
        db.beginTransaction();
        try {
            for (FriendInfo friend : friends) {
                saveFriend(friend, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the account's record.
     */
    public static void deleteFriendInfo(String account) {
        MessageDatabase db = db();
        if (db != null) {
            db.execSql("DELETE FROM friend WHERE account = ?", new Object[]{account});
        }
    }

    /**
     * The account is no friend any more: a hard delete removes its record, else the record stays
     * with relationship 0 (its alias and extensions kept).
     */
    public static void deleteFriend(String account, boolean isHardDelete) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        if (isHardDelete) {
            deleteFriendInfo(account);
        } else {
            // The soft path keeps the row and its alias, extension and times; only relationship
            // drops to 0.
            db.execSql("UPDATE friend SET relationship = 0 WHERE account = ?", new Object[]{account});
        }
    }

    private static List<FriendAddApplicationImpl> queryApplications(MessageDatabase db, String where, String... args) {
        List<FriendAddApplicationImpl> applications = new ArrayList<>();
        Cursor cursor = db == null ? null : db.query("SELECT " + APPLICATION_COLUMNS + " FROM friend_add_application" + (where == null ? "" : " WHERE " + where), args);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The constructor takes columns 0 to 7 plus id at index 9, with is_read 1
                    // turned into true. update_timestamp at index 8 is set afterwards, which keeps
                    // it out of the constructor's argument order.
                    FriendAddApplicationImpl application = new FriendAddApplicationImpl(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            V2NIMFriendAddApplicationStatus.typeOfValue(cursor.getInt(4)), cursor.getLong(5), cursor.getInt(6) == 1, cursor.getString(7), cursor.getLong(9));
                    application.setUpdateTimestamp(cursor.getLong(8));
                    applications.add(application);
                }
            } finally {
                cursor.close();
            }
        }
        return applications;
    }

    private static String keyOf(FriendAddApplicationImpl application) {
        // Groups applications by their two parties only: applicant "a1" and recipient "b2" give
        // "a1_b2", whatever the timestamp.
        return application.getApplicantAccountId() + "_" + application.getRecipientAccountId();
    }

    public static void insertFriendAddApplication(MessageDatabase db, List<FriendAddApplicationImpl> applications) {
        if (db == null) {
            return;
        }
        for (FriendAddApplicationImpl application : applications) {
            ContentValues values = new ContentValues();
            values.put("applicant", application.getApplicantAccountId());
            values.put("recipient", application.getRecipientAccountId());
            values.put("operator", application.getOperatorAccountId());
            // The postscript column holds the postscript history JSON when the application has
            // one, and the single postscript otherwise.
            values.put("postscript", application.getPostscriptHistoryJson() != null ? application.getPostscriptHistoryJson() : application.getPostscript());
            values.put("status", application.getStatus().getValue());
            values.put("timestamp", application.getTimestamp());
            values.put("is_read", application.isRead() ? 1 : 0);
            values.put("server_id", application.getServerId());
            values.put("update_timestamp", application.getUpdateTimestamp());
            // insert, unlike saveFriend's replace, adds a new row for each application given.
            db.insert("friend_add_application", null, values);
        }
    }

    /**
     * The stored applications still in INIT between the same applicant and recipient, by
     * "applicant_recipient".
     */
    public static Map<String, List<FriendAddApplicationImpl>> queryInitFriendAddApplication(MessageDatabase db, FriendAddApplicationImpl application) {
        List<FriendAddApplicationImpl> one = new ArrayList<>();
        one.add(application);
        return queryInitFriendAddApplications(db, one);
    }

    public static Map<String, List<FriendAddApplicationImpl>> queryInitFriendAddApplications(MessageDatabase db, List<FriendAddApplicationImpl> applications) {
        Map<String, List<FriendAddApplicationImpl>> found = new HashMap<>();
        for (FriendAddApplicationImpl application : applications) {
            if (application == null) {
                continue;
            }
            String key = keyOf(application);
            // Each applicant and recipient pair is queried once. For applications a1→b2, a1→b2 and
            // a1→c3, two queries run, under the keys "a1_b2" and "a1_c3".
            if (found.containsKey(key)) {
                continue;
            }
            // The INIT status is bound as the string of its value, because queryApplications takes
            // only String arguments.
            found.put(key, queryApplications(db, "applicant = ? AND recipient = ? AND status = ?", application.getApplicantAccountId(), application.getRecipientAccountId(),
                    String.valueOf(V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT.getValue())));
        }
        return found;
    }

    /**
     * Removes the stored applications these stand for (the same applicant, recipient and time).
     */
    public static void deleteFriendAddApplications(MessageDatabase db, List<FriendAddApplicationImpl> applications) {
        for (FriendAddApplicationImpl application : applications) {
            // A row is matched by the same triple that identifies it everywhere else here
            // (applicant, recipient and timestamp), so rows sharing these three values are removed
            // together.
            db.execSql("DELETE FROM friend_add_application WHERE applicant = ? AND recipient = ? AND timestamp = ?",
                    new Object[]{application.getApplicantAccountId(), application.getRecipientAccountId(), application.getTimestamp()});
        }
    }

    public static void updateFriendAddApplicationStatus(MessageDatabase db, List<FriendAddApplicationImpl> applications, V2NIMFriendAddApplicationStatus status) {
        for (FriendAddApplicationImpl application : applications) {
            // Sets the one given status on every row, with update_timestamp taken from each
            // application's own object.
            db.execSql("UPDATE friend_add_application SET status = ?, update_timestamp = ? WHERE applicant = ? AND recipient = ? AND timestamp = ?",
                    new Object[]{status.getValue(), application.getUpdateTimestamp(), application.getApplicantAccountId(), application.getRecipientAccountId(), application.getTimestamp()});
        }
    }

    /**
     * The applications these accounts made to the recipient, still in INIT and made by the time
     * tag, expire.
     */
    public static void updateFriendAddApplicationStatusToExpired(String recipient, Collection<String> applicants, long timeTag) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        for (String applicant : applicants) {
            // The time bound is inclusive: with a timeTag of 1000, INIT rows stamped 999 and 1000
            // expire and one stamped 1001 stays. Rows in any other status, and update_timestamp,
            // are left as they are.
            db.execSql("UPDATE friend_add_application SET status = ? WHERE recipient = ? AND applicant = ? AND status = ? AND timestamp <= ?",
                    new Object[]{V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED.getValue(), recipient, applicant,
                            V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT.getValue(), timeTag});
        }
    }

    /**
     * The shared path of the single-statement methods below: a missing database makes the write do
     * nothing.
     */
    private static void execute(String sql, Object... args) {
        MessageDatabase db = db();
        if (db != null) {
            db.execSql(sql, args);
        }
    }

    public static void deleteFriendAddApplication(String applicant, String recipient, long timestamp) {
        execute("DELETE FROM friend_add_application WHERE applicant = ? AND recipient = ? AND timestamp = ?", applicant, recipient, timestamp);
    }

    public static void deleteFriendAddApplicationByServerId(String serverId) {
        execute("DELETE FROM friend_add_application WHERE server_id = ?", serverId);
    }

    public static void deleteFriendAddApplicationsByServerIds(List<String> serverIds) {
        for (String serverId : serverIds) {
            deleteFriendAddApplicationByServerId(serverId);
        }
    }

    /**
     * ?1 is SQLite's numbered parameter, the account bound as the first argument. Any type other
     * than the two named, null included, matches the account on either side.
     */
    private static String typeCondition(V2NIMFriendAddApplicationType type) {
        if (type == V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_FROM_SELF) {
            return "applicant = ?1";
        }
        if (type == V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_TO_SELF) {
            return "recipient = ?1";
        }
        return "(applicant = ?1 OR recipient = ?1)";
    }

    /**
     * Removes the applications of the type (made by the account, made to it, or either) made by
     * the time given.
     */
    public static void clearFriendAddApplicationsByConditions(long timestamp, V2NIMFriendAddApplicationType type, String account) {
        // Numbered parameters let the account come first in the arguments (?1 inside the type
        // condition) even though the timestamp (?2) appears earlier in the text.
        execute("DELETE FROM friend_add_application WHERE timestamp <= ?2 AND " + typeCondition(type), account, timestamp);
    }

    public static void clearAllFriendAddApplications() {
        execute("DELETE FROM friend_add_application");
    }

    /**
     * The applications of the type with one of the statuses (any, for none given), newest first.
     */
    public static List<V2NIMFriendAddApplication> queryFriendAddApplications(V2NIMFriendAddApplicationType type, List<V2NIMFriendAddApplicationStatus> statusList, long offset, int limit) {
        StringBuilder where = new StringBuilder(typeCondition(type));
        // The status values are written into the SQL as integers and not bound. For two statuses
        // the clause reads "status IN (x,y)", and for a null or empty list no status filter is
        // added.
        if (statusList != null && !statusList.isEmpty()) {
            where.append(" AND status IN (");
            for (int i = 0; i < statusList.size(); i++) {
                where.append(i == 0 ? "" : ",").append(statusList.get(i).getValue());
            }
            where.append(")");
        }
        where.append(" ORDER BY timestamp DESC LIMIT ?2 OFFSET ?3");
        // ?1 is the logged-in account, ?2 the limit and ?3 the offset. The ORDER BY and LIMIT text
        // rides on the where string, which queryApplications appends after WHERE. With an offset
        // of 20 and a limit of 10, the 21st to 30th newest rows are returned.
        return new ArrayList<V2NIMFriendAddApplication>(queryApplications(db(), where.toString(), com.netease.nimlib.NimConfig.getAccount(), String.valueOf(limit), String.valueOf(offset)));
    }

    public static int queryUnreadFriendAddApplicationCount() {
        // Reads every unread row and counts the list, without filtering by account.
        return queryApplications(db(), "is_read = 0").size();
    }

    public static void updateFriendAddApplicationReadStatus(String applicant, String recipient, long timestamp, boolean isRead) {
        execute("UPDATE friend_add_application SET is_read = ? WHERE applicant = ? AND recipient = ? AND timestamp = ?", isRead ? 1 : 0, applicant, recipient, timestamp);
    }

    public static void updateAllFriendAddApplicationReadStatus(boolean isRead) {
        // Changes every row in the table, whatever its type or status.
        execute("UPDATE friend_add_application SET is_read = ?", isRead ? 1 : 0);
    }
}
