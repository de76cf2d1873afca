/*
 * Holds one friend-add application and keeps its postscript in three linked forms: the current
 * text, an ordered list of postscript entries, and that list as JSON array text. The constructor
 * and both history setters rebuild all three together, and the current text is taken from the last
 * list entry. fromPacket builds an instance from numbered SparseValueMap fields, maps an integer
 * type to a status, and derives the read flag and update time. Private helpers convert each entry
 * to and from a JSON object with the keys accid, time and msg.
 */
package com.netease.nimlib.v2.friend.application;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.common.V2NIMPostscript;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.TextMasker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the read flag, the update time and the postscript history can change after construction,
 * since no other field has a setter.
 */
public class FriendAddApplicationImpl implements V2NIMFriendAddApplication {

    private final String applicantAccountId;
    private final String recipientAccountId;
    private String serverId;
    private final String operatorAccountId;
    private final V2NIMFriendAddApplicationStatus status;
    private final long timestamp;
    private final long messageId;
    private String postscript;
    /**
     * Cleared and refilled in place, never replaced; getPostscriptHistory hands out copies, so
     * outside code cannot add or remove entries.
     */
    private final List<V2NIMPostscript> postscriptHistory = new ArrayList<>();
    /**
     * Null when there is no history; otherwise either freshly serialized text or the JSON text
     * exactly as it was received.
     */
    private String postscriptHistoryJson = null;
    private boolean read;
    private long updateTimestamp;

    private FriendAddApplicationImpl() {
        this(null, null, null, null, null, 0L, false, null, -1L);
    }

    /**
     * postscriptOrJson may be plain text or a JSON history, and the postscript fields are derived
     * from it. Example: plain "hi" with operator "b" and timestamp 100 gives a one-entry history
     * {accid b, time 100, msg hi}, its JSON array and postscript "hi".
     */
    public FriendAddApplicationImpl(String applicantAccountId,
                                    String recipientAccountId,
                                    String operatorAccountId,
                                    String postscriptOrJson,
                                    V2NIMFriendAddApplicationStatus status,
                                    long timestamp,
                                    boolean isRead,
                                    String serverId,
                                    long messageId) {
        this.applicantAccountId = applicantAccountId;
        this.recipientAccountId = recipientAccountId;
        this.operatorAccountId = operatorAccountId;
        this.serverId = serverId;
        this.status = status;
        this.timestamp = timestamp;
        this.updateTimestamp = timestamp;
        this.messageId = messageId;
        this.read = isRead;
        // Text recognised as JSON is kept verbatim and parsed, and the last entry's content
        // becomes the current postscript; for example, entries "x" then "y" give "y".
        if (StringUtils.isJsonString(postscriptOrJson)) {
            // 如果是jsonString，解析
            this.postscriptHistoryJson = postscriptOrJson;
            final List<V2NIMPostscript> list = parsePostscriptHistory(this.postscriptHistoryJson);
            // An array that yields no entries, or fails to parse, leaves postscript null while the
            // raw JSON text is still kept.
            if (!list.isEmpty()) {
                this.postscript = list.get(list.size() - 1).getContent();
                this.postscriptHistory.addAll(list);
            } else {
                this.postscript = null;
            }
        } else {
            this.postscript = postscriptOrJson;
            // A null or empty plain postscript adds no entry and leaves the history JSON null;
            // otherwise the single entry is credited to the operator at the creation timestamp.
            if (!TextUtils.isEmpty(this.postscript)) {
                this.postscriptHistory.add(new V2NIMPostscript(operatorAccountId, timestamp, this.postscript));
                this.postscriptHistoryJson = serializePostscriptHistory(this.postscriptHistory);
            }
        }
    }

    @Override
    public String getOperatorAccountId() {
        return operatorAccountId;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }

    @Override
    public V2NIMFriendAddApplicationStatus getStatus() {
        return status;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getApplicantAccountId() {
        return applicantAccountId;
    }

    @Override
    public String getRecipientAccountId() {
        return recipientAccountId;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    /**
     * fromPacket calls this after construction, because the constructor copies the creation
     * timestamp into updateTimestamp.
     */
    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    @Override
    public List<V2NIMPostscript> getPostscriptHistory() {
        // A new list is returned, so callers cannot change the stored list; the entry objects
        // themselves are shared.
        return new ArrayList<>(postscriptHistory);
    }

    public String getPostscriptHistoryJson() {
        return postscriptHistoryJson;
    }

    /**
     * Keeps the given text as is, then rebuilds the list and postscript from it. Null or empty
     * text, or text that yields no entries, leaves an empty list and a null postscript.
     */
    public void setPostscriptHistoryJson(String postscriptHistoryJson) {
        this.postscriptHistoryJson = postscriptHistoryJson;
        this.postscriptHistory.clear();
        if (!TextUtils.isEmpty(postscriptHistoryJson)) {
            final List<V2NIMPostscript> list = parsePostscriptHistory(postscriptHistoryJson);
            if (!list.isEmpty()) {
                this.postscript = list.get(list.size() - 1).getContent();
                this.postscriptHistory.addAll(list);
            } else {
                this.postscript = null;
            }
        } else {
            this.postscript = null;
        }
    }

    /**
     * Copies the given entries and regenerates the JSON from them. A null list and an empty list
     * both reset all three postscript fields to null.
     */
    public void setPostscriptHistory(List<V2NIMPostscript> postscriptHistory) {
        this.postscriptHistory.clear();
        if (postscriptHistory == null) {
            this.postscriptHistoryJson = null;
            this.postscript = null;
        } else if (postscriptHistory.isEmpty()) {
            this.postscriptHistoryJson = null;
            this.postscript = null;
        } else {
            this.postscriptHistory.addAll(postscriptHistory);
            this.postscriptHistoryJson = serializePostscriptHistory(this.postscriptHistory);
            this.postscript = postscriptHistory.get(postscriptHistory.size() - 1).getContent();
        }
    }

    /**
     * Compares the applicant with NimConfig.getAccount(); Objects.equals also returns true when
     * both are null.
     */
    public boolean isApplicantSelf() {
        return Objects.equals(applicantAccountId, NimConfig.getAccount());
    }

    @Override
    public String toString() {
        // With debug logging on, postscript and history are printed as is. Otherwise both pass
        // through TextMasker.mask, while ids, times and status stay readable.
        if (NimLog.isDebugEnabled()) {
            return "V2NIMFriendAddApplicationImpl{" +
                    "applicantAccountId='" + applicantAccountId + '\'' +
                    ", recipientAccountId='" + recipientAccountId + '\'' +
                    ", serverId='" + serverId + '\'' +
                    ", operatorAccountId='" + operatorAccountId + '\'' +
                    ", postscript='" + postscript + '\'' +
                    ", postscriptHistory=" + postscriptHistoryJson +
                    ", status=" + status +
                    ", timestamp=" + timestamp +
                    ", updateTimestamp=" + updateTimestamp +
                    ", messageId=" + messageId +
                    ", read=" + read +
                    '}';
        }
        return "V2NIMFriendAddApplicationImpl{" +
                "applicantAccountId='" + applicantAccountId + '\'' +
                ", recipientAccountId='" + recipientAccountId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", operatorAccountId='" + operatorAccountId + '\'' +
                ", postscript='" + TextMasker.mask(postscript) + '\'' +
                ", postscriptHistory=" + TextMasker.mask(postscriptHistoryJson) +
                ", status=" + status +
                ", timestamp=" + timestamp +
                ", updateTimestamp=" + updateTimestamp +
                ", messageId=" + messageId +
                ", read=" + read +
                '}';
    }

    /**
     * Reads integer-keyed fields: 1 applicant, 2 recipient, 3 operator, 4 type, 6 creation time, 7
     * update time, 8 postscript and 9 server id. A null reader gives null.
     */
    public static FriendAddApplicationImpl fromPacket(SparseValueMap reader) {
        if (reader == null) return null;
        String account = reader.getString(1);
        String value = reader.getString(2);
        String operator = reader.getString(3);
        // Type 1 maps to DIRECT_ADD, 2 to INIT, 3 to AGREED and 4 to REJECTED; any other value,
        // including 0, falls through and stays INIT.
        int type = reader.getInt(4);
        V2NIMFriendAddApplicationStatus status = V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
        switch (type) {
            case 1:
                status = V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD;
                break;
            case 2:
                status = V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
                break;
            case 3:
                status = V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED;
                break;
            case 4:
                status = V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED;
                break;
            default:
                break;
        }
        long timestamp = reader.getLong(6);
        // 服务器未返回更新时间时，使用创建时间戳
        long updateTimestamp = reader.getLong(7);
        // A zero update time is replaced by the creation time; for example, field 6 = 5000 with
        // field 7 = 0 gives updateTimestamp 5000.
        if (updateTimestamp == 0) {
            updateTimestamp = timestamp;
        }
        // This value may be plain text or a JSON history; the constructor decides which.
        String postscript = reader.getString(8);
        String serverId = reader.getString(9);
        // An application counts as read only when the current account is the applicant and the
        // status is INIT or DIRECT_ADD. For example, the same applicant with AGREED is unread, as
        // is any application from another account.
        boolean isRead = Objects.equals(account, NimConfig.getAccount()) && (status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT || status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD);
        // messageId is -1 for packet-built instances, and the update time is set afterwards
        // because the constructor would otherwise leave it at the creation time.
        FriendAddApplicationImpl application = new FriendAddApplicationImpl(account, value, operator, postscript, status, timestamp, isRead, serverId, -1L);
        application.setUpdateTimestamp(updateTimestamp);
        return application;
    }

    /**
     * putOpt skips null values, so a null account or content omits its key, while time is always
     * written. Any exception is logged and yields null, which serializePostscriptHistory skips.
     */
    private static JSONObject postscriptToJson(V2NIMPostscript postscript) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.putOpt("accid", postscript.getFromAccount());
            jsonObj.putOpt("time", postscript.getTime());
            jsonObj.putOpt("msg", postscript.getContent());
            return jsonObj;
        } catch (Throwable t) {
            NimLog.error("V2NIMFriendAddApplication", "v2NIMPostscriptToJson exception", t);
        }
        return null;
    }

    /**
     * Absent keys fall back to optString's empty string and optLong's 0, so a bare {} becomes an
     * entry with an empty account, time 0 and empty content.
     */
    private static V2NIMPostscript postscriptFromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            String accid = object.optString("accid");
            long time = object.optLong("time");
            String msg = object.optString("msg");
            return new V2NIMPostscript(accid, time, msg);
        } catch (Throwable t) {
            NimLog.error("V2NIMFriendAddApplication", "fromJsonObjectToV2NIMPostscript exception", t);
        }
        return null;
    }

    /**
     * Null or blank input gives an empty list. If the text is malformed or any element is not a
     * JSON object, the whole parse fails, is logged, and returns an empty list, dropping entries
     * already read.
     */
    private static List<V2NIMPostscript> parsePostscriptHistory(String jsonString) {
        if (jsonString != null && !jsonString.trim().isEmpty()) {
            try {
                JSONArray array = new JSONArray(jsonString);
                List<V2NIMPostscript> result = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    V2NIMPostscript postscript = postscriptFromJson(obj);
                    if (postscript != null) {
                        result.add(postscript);
                    }
                }
                return result;
            } catch (Throwable t) {
                NimLog.error("V2NIMFriendAddApplication", "deserializePostscriptHistory exception", t);
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Null or empty input returns null rather than "[]". Null entries and entries that fail
     * conversion are skipped, so a list holding only nulls gives "[]".
     */
    public static String serializePostscriptHistory(List<V2NIMPostscript> postscriptHistory) {
        if (postscriptHistory != null && !postscriptHistory.isEmpty()) {
            try {
                JSONArray array = new JSONArray();
                for (V2NIMPostscript postscript : postscriptHistory) {
                    if (postscript != null) {
                        JSONObject obj = postscriptToJson(postscript);
                        if (obj != null) {
                            array.put(obj);
                        }
                    }
                }
                return array.toString();
            } catch (Throwable t) {
                NimLog.error("V2NIMFriendAddApplication", "serializePostscriptHistory exception", t);
            }
        }
        return null;
    }
}
