package com.netease.nimlib.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RoamMsgHasMoreOption;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.SearchIndexManager;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * The local history in the logged-in account's message database: messages (msghistory) and the
 * recent contacts (lstmsg) they keep up to date. Values always go to SQLite as bound arguments.
 * Without an open database, writes do nothing and queries find nothing.
 */
public final class MsgDBHelper {

    private static final String MESSAGE_COLUMNS = "messageid, uuid, serverid, sessionid, sessiontype, fromid, msgtype,"
            + " direct, status, attachstatus, time, content, attach, remoteext, localext, subtype, replyuuid";

    /**
     * Set when the AB test chose to bind a null argument as an empty string; nothing in this build
     * runs that test, so it stays off.
     */
    public static boolean abTestSelected;

    private MsgDBHelper() {
    }

    private static MessageDatabase db() {
        return DatabaseManager.getInstance().getMessageDatabase();
    }

    /** Writes each item with the write step, all in one transaction. */
    private static <T> void writeEachInTransaction(List<T> items, BiConsumer<MessageDatabase, T> write) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (T item : items) {
                write.accept(db, item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(IMMessageImpl msg) {
        ContentValues values = new ContentValues();
        values.put("uuid", msg.getUuid());
        values.put("serverid", msg.getServerId());
        values.put("sessionid", msg.getSessionId());
        values.put("sessiontype", msg.getSessionType().getValue());
        values.put("fromid", msg.getFromAccount());
        values.put("msgtype", msg.getMsgType().getValue());
        values.put("direct", msg.getDirect().getValue());
        values.put("status", msg.getStatus().getValue());
        values.put("attachstatus", msg.getAttachStatus().getValue());
        values.put("time", msg.getTime());
        values.put("content", msg.getContent());
        values.put("attach", msg.getAttachStr());
        values.put("remoteext", msg.getRemoteExtensionStr());
        values.put("localext", msg.getLocalExtensionStr());
        values.put("subtype", msg.getSubtype());
        values.put("replyuuid", msg.getReplyUuid());
        return values;
    }

    private static IMMessageImpl fromCursor(Cursor cursor) {
        IMMessageImpl msg = new IMMessageImpl();
        msg.setMessageId(cursor.getLong(0));
        msg.setUuid(cursor.getString(1));
        msg.setServerId(cursor.getLong(2));
        msg.setSessionId(cursor.getString(3));
        msg.setSessionType(SessionTypeEnum.typeOfValue(cursor.getInt(4)));
        msg.setFromAccount(cursor.getString(5));
        msg.setMsgType(MsgTypeEnum.typeOfValue(cursor.getInt(6)));
        msg.setDirect(MsgDirectionEnum.directionOfValue(cursor.getInt(7)));
        msg.setStatus(MsgStatusEnum.statusOfValue(cursor.getInt(8)));
        msg.setAttachStatus(AttachStatusEnum.statusOfValue(cursor.getInt(9)));
        msg.setTime(cursor.getLong(10));
        msg.setContent(cursor.getString(11));
        msg.setAttachStr(cursor.getString(12));
        msg.setRemoteExtensionStr(cursor.getString(13));
        msg.setLocalExtensionStr(cursor.getString(14));
        msg.setSubtype(cursor.getInt(15));
        msg.setReplyUuid(cursor.getString(16));
        return msg;
    }

    private static List<IMMessageImpl> queryMessages(String where, String... args) {
        List<IMMessageImpl> list = new ArrayList<>();
        MessageDatabase db = db();
        Cursor cursor = db == null ? null : db.query("SELECT " + MESSAGE_COLUMNS + " FROM msghistory WHERE " + where, args);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Stores the message, or replaces the stored one with the same uuid, and the recent contact
     * of its conversation follows.
     */
    public static void saveMessage(IMMessageImpl msg) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues values = toValues(msg);
        if (msg.getMessageId() > 0) {
            values.put("messageid", msg.getMessageId());
        }
        boolean unread = msg.getDirect() == MsgDirectionEnum.In && msg.getStatus() == MsgStatusEnum.unread;
        if (unread) {
            // A stored copy that was already unread has been counted once.
            IMMessageImpl old = queryMessageByUuid(msg.getUuid());
            unread = old == null || old.getDirect() != MsgDirectionEnum.In || old.getStatus() != MsgStatusEnum.unread;
        }
        msg.setMessageId(db.replace("msghistory", null, values));
        RecentContactImpl recent = queryRecentContact(msg.getSessionId(), msg.getSessionType());
        int unreadCount = (recent == null ? 0 : recent.getUnreadCount()) + (unread ? 1 : 0);
        if (recent == null || recent.getTime() <= msg.getTime()) {
            recent = new RecentContactImpl(msg.getSessionId(), msg.getSessionType());
            recent.setLastMessage(msg);
        }
        recent.setUnreadCount(unreadCount);
        saveRecentContact(recent);
        SearchIndexManager.getInstance().onInsertMessages();
    }

    public static IMMessageImpl queryMessageByUuid(String uuid) {
        List<IMMessageImpl> list = queryMessages("uuid = ?", uuid);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<IMMessage> queryMessageListByUuid(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            IMMessageImpl msg = queryMessageByUuid(uuid);
            if (msg != null) {
                list.add(msg);
            }
        }
        return list;
    }

    /** The stored messages of these client ids, by client id; an id not stored is left out. */
    public static Map<String, IMMessage> queryMsgMapByUuid(Collection<String> uuids) {
        Map<String, IMMessage> map = new HashMap<>();
        for (String uuid : uuids) {
            IMMessageImpl msg = queryMessageByUuid(uuid);
            if (msg != null) {
                map.put(uuid, msg);
            }
        }
        return map;
    }

    /**
     * The messages stored with ids after fromId up to toId, in the order they were stored.
     */
    public static List<IMMessageImpl> queryMsgListBySeqRange(long fromId, long toId) {
        return queryMessages("messageid > ? AND messageid <= ? ORDER BY messageid", String.valueOf(fromId), String.valueOf(toId));
    }

    /**
     * The messages with the given ids, in the order of the ids.
     */
    public static List<IMMessageImpl> queryMsgListBySeqId(List<Long> ids, String account) {
        List<IMMessageImpl> list = new ArrayList<>();
        for (Long id : ids) {
            list.addAll(queryMessages("messageid = ?", String.valueOf(id)));
        }
        return list;
    }

    public static List<IMMessageImpl> queryMsgListByUuidSafe(List<String> uuids, String account) {
        List<IMMessageImpl> list = new ArrayList<>();
        for (String uuid : uuids == null ? new ArrayList<String>() : uuids) {
            IMMessageImpl msg = queryMessageByUuid(uuid);
            if (msg != null) {
                list.add(msg);
            }
        }
        return list;
    }

    /**
     * The id of the last message stored, 0 with none, -1 without an open database.
     */
    public static long queryLastMessageIdSafe(String account) {
        return queryLong("SELECT IFNULL(MAX(messageid), 0) FROM msghistory");
    }

    /**
     * The last id the table ever gave a message, deleted ones too.
     */
    public static long queryLastAllocatedMessageId(String account) {
        return queryLong("SELECT IFNULL(MAX(seq), 0) FROM sqlite_sequence WHERE name = 'msghistory'");
    }

    private static long queryLong(String sql) {
        MessageDatabase db = db();
        Cursor cursor = db == null ? null : db.query(sql);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the message's fields over the stored row with its uuid.
     */
    public static void updateMessage(IMMessageImpl msg) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        db.execSql("UPDATE msghistory SET serverid = ?, status = ?, attachstatus = ?, content = ?, attach = ?,"
                        + " remoteext = ?, localext = ?, subtype = ? WHERE uuid = ?",
                new Object[]{msg.getServerId(), msg.getStatus().getValue(), msg.getAttachStatus().getValue(),
                        msg.getContent(), msg.getAttachStr(), msg.getRemoteExtensionStr(),
                        msg.getLocalExtensionStr(), msg.getSubtype(), msg.getUuid()});
        RecentContactImpl recent = queryRecentContact(msg.getSessionId(), msg.getSessionType());
        if (recent != null && msg.getUuid().equals(recent.getRecentMessageId())) {
            recent.setLastMessage(msg);
            saveRecentContact(recent);
        }
    }

    /**
     * Up to limit messages of the conversation before the time (old) or after it, the nearest
     * ones; oldest first when asc.
     */
    public static List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum sessionType, long time, boolean old,
                                                   int limit, boolean asc) {
        List<IMMessage> list = new ArrayList<IMMessage>(queryMessages("sessionid = ? AND sessiontype = ? AND time "
                        + (old ? "< ? ORDER BY time DESC" : "> ? ORDER BY time ASC") + " LIMIT ?",
                sessionId, String.valueOf(sessionType.getValue()), String.valueOf(time), String.valueOf(limit)));
        if (old == asc) {
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * Up to limit messages of the conversation from begin to end (both kept, 0 for an open end),
     * the anchor message left out, of the types given (all when none): the oldest first when
     * asc, else the newest first.
     */
    public static List<IMMessage> queryMessagesInRange(String sessionId, SessionTypeEnum sessionType, long begin, long end,
                                                       String anchorUuid, List<MsgTypeEnum> types, int limit, boolean asc) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder("sessionid = ? AND sessiontype = ? AND time >= ? AND time <= ? AND uuid != ?");
        Collections.addAll(args, sessionId, String.valueOf(sessionType.getValue()), String.valueOf(begin),
                String.valueOf(end <= 0 ? Long.MAX_VALUE : end), anchorUuid == null ? "" : anchorUuid);
        if (types != null && !types.isEmpty()) {
            where.append(" AND msgtype IN (");
            for (int i = 0; i < types.size(); i++) {
                where.append(i == 0 ? "?" : ", ?");
                args.add(String.valueOf(types.get(i).getValue()));
            }
            where.append(")");
        }
        where.append(" ORDER BY time ").append(asc ? "ASC" : "DESC").append(" LIMIT ?");
        args.add(String.valueOf(limit));
        return new ArrayList<IMMessage>(queryMessages(where.toString(), args.toArray(new String[0])));
    }

    /**
     * Marks the conversation's unread messages read and sets its unread count to 0; false when
     * there was nothing unread.
     */
    public static boolean clearUnread(String sessionId, SessionTypeEnum sessionType) {
        return clearUnread(sessionId, sessionType, Long.MAX_VALUE);
    }

    /**
     * Marks the conversation's unread messages up to the time read; its unread count is then that
     * of the messages still unread after the time. False when there was nothing unread.
     */
    public static boolean clearUnread(String sessionId, SessionTypeEnum sessionType, long time) {
        RecentContactImpl recent = queryRecentContact(sessionId, sessionType);
        if (recent == null || recent.getUnreadCount() == 0) {
            return false;
        }
        db().execSql("UPDATE msghistory SET status = ? WHERE sessionid = ? AND sessiontype = ? AND status = ? AND time <= ?",
                new Object[]{MsgStatusEnum.read.getValue(), sessionId, sessionType.getValue(), MsgStatusEnum.unread.getValue(), time});
        recent.setUnreadCount(queryMessages("sessionid = ? AND sessiontype = ? AND direct = ? AND status = ?", sessionId,
                String.valueOf(sessionType.getValue()), String.valueOf(MsgDirectionEnum.In.getValue()),
                String.valueOf(MsgStatusEnum.unread.getValue())).size());
        saveRecentContact(recent);
        return true;
    }

    public static void deleteMessage(IMMessage msg) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        IMMessageImpl stored = queryMessageByUuid(msg.getUuid());
        db.execSql("DELETE FROM msghistory WHERE uuid = ?", new Object[]{msg.getUuid()});
        if (stored != null) {
            SearchIndexManager.getInstance().onDeleteMessage(stored.getMessageId());
        }
        refreshRecentContact(msg.getSessionId(), msg.getSessionType());
    }

    public static void clearMessage(String sessionId, SessionTypeEnum sessionType) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        db.execSql("DELETE FROM msghistory WHERE sessionid = ? AND sessiontype = ?",
                new Object[]{sessionId, sessionType.getValue()});
        SearchIndexManager.getInstance().onDeleteSession(sessionType, sessionId);
        refreshRecentContact(sessionId, sessionType);
    }

    /**
     * Deletes the conversation's messages up to the time; with keepRecent its record stays even
     * when none is left.
     */
    public static void clearMessageBefore(String sessionId, SessionTypeEnum sessionType, long time, boolean keepRecent) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        db.execSql("DELETE FROM msghistory WHERE sessionid = ? AND sessiontype = ? AND time <= ?",
                new Object[]{sessionId, sessionType.getValue(), time});
        if (time == Long.MAX_VALUE) {
            SearchIndexManager.getInstance().onDeleteSession(sessionType, sessionId);
        }
        if (!keepRecent || !queryMessages("sessionid = ? AND sessiontype = ? LIMIT 1", sessionId, String.valueOf(sessionType.getValue())).isEmpty()) {
            refreshRecentContact(sessionId, sessionType);
        }
    }

    /**
     * After messages went away, the conversation's latest message stands for it again; with none
     * left, the conversation leaves the recent list.
     */
    private static void refreshRecentContact(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessageImpl> latest = queryMessages("sessionid = ? AND sessiontype = ? ORDER BY time DESC LIMIT 1",
                sessionId, String.valueOf(sessionType.getValue()));
        RecentContactImpl recent = queryRecentContact(sessionId, sessionType);
        if (latest.isEmpty()) {
            deleteRecentContact(sessionId, sessionType);
        } else if (recent != null && !latest.get(0).getUuid().equals(recent.getRecentMessageId())) {
            recent.setLastMessage(latest.get(0));
            saveRecentContact(recent);
        }
    }

    /** Every session's unread count goes to 0; an unread-count sync then gives the counts anew. */
    public static void clearAllUnread() {
        MessageDatabase db = db();
        if (db != null) {
            db.execSql("UPDATE lstmsg SET unreadnum = 0", new Object[0]);
        }
    }

    /**
     * The synced unread counts go to the stored recent contacts of their sessions; each entry takes
     * the rest of its stored contact. A session with no stored contact is left.
     */
    public static void saveUnreadCounts(List<RecentContactImpl> counts) {
        for (RecentContactImpl count : counts) {
            RecentContactImpl stored = queryRecentContact(count.getContactId(), count.getSessionType());
            if (stored != null) {
                count.setFields(stored.getFromAccount(), stored.getRecentMessageId(), stored.getMsgType(), stored.getMsgStatus(),
                        stored.getContent(), stored.getAttachStr(), stored.getTime(), count.getUnreadCount());
                saveRecentContact(count);
            }
        }
    }

    /** The time of the latest message this account sent to the account in P2P, or 0. */
    public static long queryLastSentTime(String account) {
        MessageDatabase db = db();
        Cursor cursor = db == null ? null : db.query("SELECT MAX(time) FROM msghistory WHERE sessionid = ? AND sessiontype = ? AND direct = ?",
                new String[]{account, String.valueOf(SessionTypeEnum.P2P.getValue()), String.valueOf(MsgDirectionEnum.Out.getValue())});
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The time this account told the P2P session's peer it read up to. */
    public static void saveSendReceipt(com.netease.nimlib.sdk.msg.model.MessageReceipt receipt) {
        ContentValues values = new ContentValues();
        values.put("session_id", receipt.getSessionId());
        values.put("time", receipt.getTime());
        MessageDatabase db = db();
        if (db != null) {
            db.replace("send_receipt", null, values);
        }
    }

    /** The peers' read receipts stored for the sessions, by session. */
    public static Map<String, MessageReceipt> queryReceipts(List<String> sessionIds) {
        Map<String, MessageReceipt> receipts = new HashMap<>();
        MessageDatabase db = db();
        for (String sessionId : sessionIds) {
            Cursor cursor = db == null ? null : db.query("SELECT time, max_time FROM msg_receipt WHERE session_id = ?", new String[]{sessionId});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        receipts.put(sessionId, new MessageReceipt(sessionId, cursor.getLong(0), cursor.getLong(1)));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return receipts;
    }

    public static void saveReceipts(List<MessageReceipt> receipts) {
        for (MessageReceipt receipt : receipts) {
            ContentValues values = new ContentValues();
            values.put("session_id", receipt.sessionId);
            values.put("time", receipt.time);
            values.put("max_time", receipt.maxTime);
            MessageDatabase db = db();
            if (db != null) {
                db.replace("msg_receipt", null, values);
            }
        }
    }

    public static void updateRecent(RecentContactImpl recent) {
        saveRecentContact(recent);
    }

    private static void saveRecentContact(RecentContactImpl recent) {
        ContentValues values = new ContentValues();
        values.put("uid", recent.getContactId());
        values.put("sessiontype", recent.getSessionType().getValue());
        values.put("messageid", recent.getRecentMessageId());
        values.put("fromuid", recent.getFromAccount());
        values.put("msgtype", recent.getMsgType().getValue());
        values.put("msgstatus", recent.getMsgStatus().getValue());
        values.put("content", recent.getContent());
        values.put("attach", recent.getAttachStr());
        values.put("time", recent.getTime());
        values.put("unreadnum", recent.getUnreadCount());
        db().replace("lstmsg", null, values);
    }

    private static List<RecentContactImpl> queryRecent(String where, String... args) {
        List<RecentContactImpl> list = new ArrayList<>();
        MessageDatabase db = db();
        Cursor cursor = db == null ? null : db.query("SELECT uid, sessiontype, messageid, fromuid, msgtype, msgstatus,"
                + " content, attach, time, unreadnum FROM lstmsg " + where, args);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    RecentContactImpl recent = new RecentContactImpl(cursor.getString(0), SessionTypeEnum.typeOfValue(cursor.getInt(1)));
                    recent.setFields(cursor.getString(3), cursor.getString(2), MsgTypeEnum.typeOfValue(cursor.getInt(4)),
                            MsgStatusEnum.statusOfValue(cursor.getInt(5)), cursor.getString(6), cursor.getString(7),
                            cursor.getLong(8), cursor.getInt(9));
                    list.add(recent);
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    public static RecentContactImpl queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        List<RecentContactImpl> list = queryRecent("WHERE uid = ? AND sessiontype = ?", contactId, String.valueOf(sessionType.getValue()));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Newest conversation first.
     */
    public static List<RecentContact> queryRecentContacts() {
        return new ArrayList<RecentContact>(queryRecent("ORDER BY time DESC"));
    }

    public static void deleteRecentContact(String contactId, SessionTypeEnum sessionType) {
        MessageDatabase db = db();
        if (db != null) {
            db.execSql("DELETE FROM lstmsg WHERE uid = ? AND sessiontype = ?", new Object[]{contactId, sessionType.getValue()});
        }
    }

    /**
     * The session's newest stored message, or null.
     */
    public static IMMessageImpl queryLatestSessionUpdateMessage(String sessionId, int sessionType) {
        List<IMMessageImpl> list = queryMessages("sessionid = ? AND sessiontype = ? ORDER BY time DESC LIMIT 1",
                sessionId, String.valueOf(sessionType));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The sessions stuck on top, as the stick-top table keeps them.
     */
    public static List<StickTopSessionInfo> queryStickTopSession() {
        List<StickTopSessionInfo> list = new ArrayList<>();
        MessageDatabase db = db();
        Cursor cursor = db == null ? null : db.query("SELECT session_id, session_type, ext, create_time, update_time FROM stick_top_session");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(new StickTopSessionInfoImpl(cursor.getString(0), SessionTypeEnum.typeOfValue(cursor.getInt(1)),
                            cursor.getString(2), cursor.getLong(3), cursor.getLong(4)));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    public static void clearStickTopSession() {
        MessageDatabase db = db();
        if (db != null) {
            db.execSql("DELETE FROM stick_top_session", new Object[0]);
        }
    }

    public static void saveStickTopSession(List<StickTopSessionInfo> sessions) {
        writeEachInTransaction(sessions, (db, session) ->
                db.execSql("INSERT INTO stick_top_session (session_id, session_type, ext, create_time, update_time) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{session.getSessionId(), session.getSessionType().getValue(), session.getExt(), session.getCreateTime(), session.getUpdateTime()}));
    }

    /**
     * The sessions whose roaming messages the server has more of, each with its oldest roaming
     * message's time and server id; a session's later record replaces its earlier one.
     */
    public static void saveRoamMsgHasMore(List<RoamMsgHasMoreOption> options) {
        writeEachInTransaction(options, (db, option) ->
                db.execSql("INSERT OR REPLACE INTO roam_msg_has_more (session_id, session_type, time, server_id) VALUES (?, ?, ?, ?)",
                        new Object[]{option.getSessionId(), option.getSessionType().getValue(), option.getTime(), option.getServerId()}));
    }

    /**
     * How many messages of the types are stored with the status.
     */
    public static int countMessageByTypesAndStatus(int[] types, int status) {
        MessageDatabase db = db();
        if (db == null || types.length == 0) {
            return 0;
        }
        StringBuilder in = new StringBuilder();
        String[] args = new String[types.length + 1];
        for (int i = 0; i < types.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(types[i]);
        }
        args[types.length] = String.valueOf(status);
        Cursor cursor = db.query("SELECT COUNT(*) FROM msghistory WHERE msgtype IN (" + in + ") AND status = ?", args);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * A page of the stored messages, oldest first when ascending, from offset on.
     */
    public static ArrayList<IMMessage> queryMessageByPage(int limit, int offset, boolean ascending) {
        return new ArrayList<IMMessage>(queryMessages("1 ORDER BY time " + (ascending ? "ASC" : "DESC") + ", messageid LIMIT ? OFFSET ?",
                String.valueOf(limit), String.valueOf(offset)));
    }

    /**
     * The uuids of the messages that are stored already.
     */
    public static Set<String> queryExistUuidsByMsgList(List<IMMessageImpl> msgList) {
        return queryExistClientIdsByClientIds(CollectionUtils.mapToList(msgList, IMMessageImpl::getUuid));
    }

    public static void saveMessages(List<IMMessageImpl> msgList) {
        writeEachInTransaction(msgList, (db, msg) -> saveMessage(msg));
    }

    /**
     * The system messages of the type, newest first.
     */
    public static List<SystemMessage> querySystemMessages(SystemMessageType type) {
        return querySystemMessage(Collections.singletonList(type), null, 0, -1);
    }

    /**
     * The system messages of the types with one of the statuses (any, for none given), newest
     * first, from offset on, at most limit (all, for a negative limit).
     */
    public static ArrayList<SystemMessage> querySystemMessage(List<SystemMessageType> types, List<SystemMessageStatus> statuses, int offset, int limit) {
        ArrayList<SystemMessage> messages = new ArrayList<>();
        MessageDatabase db = db();
        if (db == null || types == null || types.isEmpty()) {
            return messages;
        }
        StringBuilder sql = new StringBuilder("SELECT messageid, serverid, type, targetid, fromid, time, status, content, attach, unread FROM system_msg WHERE type IN (");
        for (int i = 0; i < types.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(types.get(i).getValue());
        }
        sql.append(")");
        if (statuses != null && !statuses.isEmpty()) {
            sql.append(" AND status IN (");
            for (int i = 0; i < statuses.size(); i++) {
                sql.append(i == 0 ? "" : ",").append(statuses.get(i).getValue());
            }
            sql.append(")");
        }
        sql.append(" ORDER BY time DESC LIMIT ? OFFSET ?");
        Cursor cursor = db.query(sql.toString(), new String[]{String.valueOf(limit), String.valueOf(offset)});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SystemMessage message = new SystemMessage();
                    message.setMessageId(cursor.getLong(0));
                    message.setMessageServerId(cursor.getString(1));
                    message.setType(SystemMessageType.typeOfValue(cursor.getInt(2)));
                    message.setTargetId(cursor.getString(3));
                    message.setFromAccount(cursor.getString(4));
                    message.setTime(cursor.getLong(5));
                    message.setStatus(SystemMessageStatus.statusOfValue(cursor.getInt(6)));
                    message.setContent(cursor.getString(7));
                    message.setAttach(cursor.getString(8));
                    message.setUnread(cursor.getInt(9) == 1);
                    messages.add(message);
                }
            } finally {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * All the system messages of the types, newest first.
     */
    public static List<SystemMessage> querySystemMessagesByTypes(List<SystemMessageType> types) {
        return querySystemMessage(types, null, 0, -1);
    }

    /**
     * Moves the system messages of the type that the account sent about the target from one
     * status to another.
     */
    public static void updateSystemMessageStatus(String targetId, SystemMessageType type, String fromAccount, SystemMessageStatus from, SystemMessageStatus to) {
        if (type != null) {
            execSystemMessageSql("UPDATE system_msg SET status = ? WHERE targetid = ? AND type = ? AND fromid = ? AND status = ?",
                    to.getValue(), targetId, type.getValue(), fromAccount, from.getValue());
        }
    }

    private static String typeList(List<SystemMessageType> types) {
        StringBuilder list = new StringBuilder("(");
        for (int i = 0; i < types.size(); i++) {
            list.append(i == 0 ? "" : ",").append(types.get(i).getValue());
        }
        return list.append(")").toString();
    }

    private static void execSystemMessageSql(String sql, Object... args) {
        MessageDatabase db = db();
        if (db != null) {
            db.execSql(sql, args);
        }
    }

    /**
     * How many accounts sent unread (or, unreadOnly false, any) system messages of the types in
     * the status.
     */
    public static int querySystemMessagesDistinctCount(List<SystemMessageType> types, SystemMessageStatus status, boolean unreadOnly) {
        MessageDatabase db = db();
        Cursor cursor = db == null ? null : db.query("SELECT COUNT(DISTINCT fromid) FROM system_msg WHERE type IN " + typeList(types)
                + " AND status = ?" + (unreadOnly ? " AND unread = 1" : ""), new String[]{String.valueOf(status.getValue())});
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static int querySystemMessagesDistinctCount(SystemMessageType type, SystemMessageStatus status, boolean unreadOnly) {
        return querySystemMessagesDistinctCount(Collections.singletonList(type), status, unreadOnly);
    }

    public static void setAllSystemMessageRead(List<SystemMessageType> types) {
        execSystemMessageSql("UPDATE system_msg SET unread = 0 WHERE type IN " + typeList(types));
    }

    /**
     * Marks read the system messages of the type that the account sent about the target (the
     * team, or for a friend addition this account).
     */
    public static void markSystemMessageRead(String targetId, SystemMessageType type, String fromAccount) {
        execSystemMessageSql("UPDATE system_msg SET unread = 0 WHERE targetid = ? AND type = ? AND fromid = ?", targetId, type.getValue(), fromAccount);
    }

    public static void clearSystemMessages(List<SystemMessageType> types) {
        execSystemMessageSql("DELETE FROM system_msg WHERE type IN " + typeList(types));
    }

    /** As clearSystemMessages, for the messages up to the time. */
    public static void clearSystemMessages(Long timestamp, List<SystemMessageType> types) {
        execSystemMessageSql("DELETE FROM system_msg WHERE time <= ? AND type IN " + typeList(types), timestamp);
    }

    /**
     * Removes the friend-addition system messages up to the time: of applications to this account
     * (added directly or asked), of answers to its own (accepted or refused), or both.
     */
    public static void clearAddFriendSystemMessages(long timestamp, V2NIMFriendAddApplicationType type, String account) {
        List<SystemMessage> messages = querySystemMessages(SystemMessageType.AddFriend);
        SessionConverter.convertSystemMessages(messages);
        for (SystemMessage message : messages) {
            AddFriendNotify notify = (AddFriendNotify) message.getAttachObject();
            boolean toSelf = notify != null && (notify.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT
                    || notify.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST);
            boolean matches = type == V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_TO_SELF ? toSelf
                    : type != V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_FROM_SELF || !toSelf;
            if (message.getTime() <= timestamp && matches) {
                execSystemMessageSql("DELETE FROM system_msg WHERE messageid = ?", message.getMessageId());
            }
        }
    }

    public static void deleteSystemMessage(SystemMessageType type, String fromAccount, long time) {
        execSystemMessageSql("DELETE FROM system_msg WHERE type = ? AND fromid = ? AND time = ?", type.getValue(), fromAccount, time);
    }

    /** As deleteSystemMessage, for the message about one target (a team). */
    public static void deleteSystemMessage(SystemMessageType type, String fromAccount, String targetId, long time) {
        execSystemMessageSql("DELETE FROM system_msg WHERE type = ? AND fromid = ? AND targetid = ? AND time = ?", type.getValue(), fromAccount, targetId, time);
    }

    /**
     * Sets the status of the system messages of the type that the account sent (notify, the
     * callers' flag, is false everywhere and changes nothing here).
     */
    public static void setSystemMessageStatus(int type, String fromAccount, SystemMessageStatus status, boolean notify) {
        execSystemMessageSql("UPDATE system_msg SET status = ? WHERE type = ? AND fromid = ?", status.getValue(), type, fromAccount);
    }

    public static void setSystemMessageStatusBatchWithTransaction(List<String> fromAccounts, int type, SystemMessageStatus status, boolean notify) {
        writeEachInTransaction(fromAccounts, (db, account) -> setSystemMessageStatus(type, account, status, notify));
    }

    /** Writes the V2 message's local extension over the stored row with its client id. */
    public static void updateMessageLocalExt(MessageImpl msg) {
        MessageDatabase db = db();
        if (db != null) {
            db.execSql("UPDATE msghistory SET localext = ? WHERE uuid = ?", new Object[]{msg.getLocalExtension(), msg.getMessageClientId()});
        }
    }

    /** Stores the message: an update of the row with its uuid when stored, else a new row. */
    public static void insertOrUpdateMessage(IMMessageImpl msg, boolean stored) {
        if (stored) {
            updateMessage(msg);
        } else {
            saveMessage(msg);
        }
    }

    /** The server id of the stored message with this client id, 0 when none is stored. */
    public static long queryMessageIdByUuid(String uuid) {
        IMMessageImpl msg = queryMessageByUuid(uuid);
        return msg == null ? 0 : msg.getServerId();
    }

    /** The conversation's stored replies to the message with this client id, oldest first. */
    public static List<IMMessageImpl> queryReplyMsgList(String uuid, String sessionId, SessionTypeEnum sessionType) {
        return queryMessages("replyuuid = ? AND sessionid = ? AND sessiontype = ? ORDER BY time",
                uuid, sessionId, String.valueOf(sessionType.getValue()));
    }

    /**
     * A page of the conversation's stored replies to the message with this client id: within the
     * times (0 leaves a bound open), past the anchor (time 0 for none) and without it, newest first
     * when reverse, at most limit (0 or less for all).
     */
    public static List<IMMessageImpl> queryReplyMsgList(String uuid, String sessionId, SessionTypeEnum sessionType, long beginTime,
                                                        long endTime, long anchorTime, String anchorId, boolean reverse, int limit) {
        List<String> args = new ArrayList<>(Arrays.asList(uuid, sessionId, String.valueOf(sessionType.getValue())));
        StringBuilder where = new StringBuilder("replyuuid = ? AND sessionid = ? AND sessiontype = ?");
        long low = anchorTime > 0 && !reverse ? Math.max(beginTime, anchorTime) : beginTime;
        long high = anchorTime > 0 && reverse ? (endTime > 0 ? Math.min(endTime, anchorTime) : anchorTime) : endTime;
        if (low > 0) {
            where.append(" AND time >= ?");
            args.add(String.valueOf(low));
        }
        if (high > 0) {
            where.append(" AND time <= ?");
            args.add(String.valueOf(high));
        }
        if (anchorId != null) {
            where.append(" AND uuid != ?");
            args.add(anchorId);
        }
        where.append(reverse ? " ORDER BY time DESC" : " ORDER BY time");
        if (limit > 0) {
            where.append(" LIMIT ?");
            args.add(String.valueOf(limit));
        }
        return queryMessages(where.toString(), args.toArray(new String[0]));
    }

    /** The status, server time (when above 0) and server id of the stored message with this row id. */
    public static void setMessageStatus(long messageId, int status, long time, long serverId) {
        MessageDatabase db = db();
        if (db != null) {
            db.execSql("UPDATE msghistory SET status = ?, time = CASE WHEN ? > 0 THEN ? ELSE time END, serverid = ? WHERE messageid = ?",
                    new Object[]{status, time, time, serverId, messageId});
        }
    }

    /** The table keeps no status code: the message holds it (setErrorCodeOfMessageStatus); it goes to the log. */
    public static void setMessageStatusCode(String uuid, int code) {
        NimLog.d("MsgDBHelper", "status code of " + uuid + ": " + code);
    }

    /** Of these client ids, those of stored messages. */
    public static Set<String> queryExistClientIdsByClientIds(List<String> uuids) {
        Set<String> exist = new HashSet<>();
        for (String uuid : uuids) {
            if (queryMessageByUuid(uuid) != null) {
                exist.add(uuid);
            }
        }
        return exist;
    }

    /** Marks the messages as deleted from the server, so that they are not taken back in. */
    public static void saveDeleteTags(List<String> uuids, long time) {
        MessageDatabase db = db();
        if (db == null) {
            return;
        }
        for (String uuid : uuids) {
            db.execSql("INSERT OR REPLACE INTO msg_delete_tag (uuid, time) VALUES (?, ?)", new Object[]{uuid, time});
        }
    }

    public static boolean hasDeleteTag(String uuid) {
        return !hasDeleteTagByIds(Collections.singletonList(uuid)).isEmpty();
    }

    /** Of these client ids, those of messages deleted from the server. */
    public static Set<String> hasDeleteTagByIds(List<String> uuids) {
        Set<String> deleted = new HashSet<>();
        MessageDatabase db = db();
        for (String uuid : db == null ? Collections.<String>emptyList() : uuids) {
            Cursor cursor = db.query("SELECT uuid FROM msg_delete_tag WHERE uuid = ?", new String[]{uuid});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        deleted.add(uuid);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return deleted;
    }

    /**
     * Messages of the local history that the search finds (the text holding any or all of the
     * keywords, of the senders, types and subtypes given, in the conversation when one is given)
     * from beginTime to endTime: limit of them after offset, the newest first when desc.
     */
    public static List<IMMessageImpl> searchLocalMessages(V2NIMMessageSearchExParams params, long endTime, long beginTime, int offset, boolean desc) {
        List<String> args = new ArrayList<>();
        String where = searchWhere(params, params.getConversationId(), endTime, beginTime, args);
        args.add(String.valueOf(params.getLimit()));
        args.add(String.valueOf(offset));
        return queryMessages(where + " ORDER BY time " + (desc ? "DESC" : "ASC") + " LIMIT ? OFFSET ?", args.toArray(new String[0]));
    }

    /** How many messages of the conversation (all when null) the search finds in all. */
    public static int getLocalMessagesCount(V2NIMMessageSearchExParams params, String conversationId, long endTime, long beginTime) {
        List<String> args = new ArrayList<>();
        String where = searchWhere(params, conversationId, endTime, beginTime, args);
        MessageDatabase db = db();
        Cursor cursor = db == null ? null : db.query("SELECT COUNT(*) FROM msghistory WHERE " + where, args.toArray(new String[0]));
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static String searchWhere(V2NIMMessageSearchExParams params, String conversationId, long endTime, long beginTime, List<String> args) {
        StringBuilder where = new StringBuilder("time >= ? AND time <= ?");
        args.add(String.valueOf(beginTime));
        args.add(String.valueOf(endTime));
        if (!TextUtils.isEmpty(conversationId)) {
            where.append(" AND sessionid = ? AND sessiontype = ?");
            args.add(V2NIMConversationIdUtil.conversationTargetId(conversationId));
            args.add(String.valueOf(V2NIMConversationIdUtil.sessionTypeV1(V2NIMConversationIdUtil.conversationType(conversationId)).getValue()));
        }
        List<String> keywords = params.getKeywordList();
        if (keywords != null && !keywords.isEmpty()) {
            String join = params.getKeywordMatchType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD ? " AND " : " OR ";
            where.append(" AND (");
            for (int i = 0; i < keywords.size(); i++) {
                where.append(i == 0 ? "" : join).append("content LIKE ?");
                args.add("%" + keywords.get(i) + "%");
            }
            where.append(")");
        }
        appendIn(where, "fromid", params.getSenderAccountIds(), args);
        List<String> types = new ArrayList<>();
        for (V2NIMMessageType type : params.getMessageTypes() == null ? Collections.<V2NIMMessageType>emptyList() : params.getMessageTypes()) {
            types.add(String.valueOf(type.getValue()));
        }
        appendIn(where, "msgtype", types, args);
        List<String> subtypes = new ArrayList<>();
        for (Integer subtype : params.getMessageSubtypes() == null ? Collections.<Integer>emptyList() : params.getMessageSubtypes()) {
            subtypes.add(String.valueOf(subtype));
        }
        appendIn(where, "subtype", subtypes, args);
        return where.toString();
    }

    private static void appendIn(StringBuilder where, String column, List<String> values, List<String> args) {
        if (values == null || values.isEmpty()) {
            return;
        }
        where.append(" AND ").append(column).append(" IN (");
        for (int i = 0; i < values.size(); i++) {
            where.append(i == 0 ? "?" : ", ?");
            args.add(values.get(i));
        }
        where.append(")");
    }
}
