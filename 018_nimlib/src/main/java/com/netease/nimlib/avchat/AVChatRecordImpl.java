/*
 * Holds one audio/video call record and converts it to and from a two-level JSON notification: an
 * outer "id" event code plus a nested "data" object with the call fields. fromJson first derives
 * the state from the event code, then fills the other fields from "data". toJson reverses this,
 * choosing the outer event code from the state. toProperty wraps the local JSON form in a
 * SparseValueMap with integer keys. The accounts list keeps the caller first, and getAccount,
 * isIncomingCall and toProperty depend on that order and on the current account from NimConfig.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AVChatRecordImpl implements AVChatAttachment {

    private long recordId;
    private long time;
    private AVChatType type;
    private boolean multiUser;//是否多人音视频
    private List<String> accounts;// 第一个元素代表发起者
    private int duration;
    private long channelId;
    private AVChatRecordState state;
    private long sessionStartTime;
    private boolean archiving;
    private String extendMessage;

    /**=================================================================
     json keys
     =================================================================*/
    private static final String TAG_EVENT_ID = "id";
    /**
     * "id" and "data" sit at the outer level, while every key below is read and written inside the
     * "data" object.
     */
    private static final String TAG_DATA = "data";
    private static final String TAG_TIME = "time";
    private static final String TAG_SESSION_START_TIME = "start_time";
    private static final String TAG_TYPE = "calltype";
    private static final String TAG_IDS = "ids";
    private static final String TAG_DURATION = "duration";
    private static final String TAG_CHANNEL = "channel";
    /**
     * The local state is written only by toJson(false). When fromJson finds it, it replaces the
     * state derived from the event code.
     */
    private static final String TAG_STATE = "state_local";
    private static final String TAG_MULTI = "multi_user";
    private static final String TAG_FROM = "from";
    private static final String TAG_ARCHIVING = "archiving";
    private static final String TAG_EXT_MESSAGE = "ext";

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public AVChatType getType() {
        return type;
    }

    public boolean isMultiUser() {
        return multiUser;
    }

    public void setMultiUser(boolean multiUser) {
        this.multiUser = multiUser;
    }

    public void setType(AVChatType type) {
        this.type = type;
    }

    /**
     * 必须保证返回id不为自己
     */
    public String getAccount() {
        // Returns the other party from the current user's view. For accounts ["me","bob"] with
        // current account "me" this gives "bob", and for ["alice","me"] it gives "alice". If the
        // list holds only the current account, that account is returned. A null or empty list
        // throws.
        String account = accounts.get(0);

        if (account.equals(NimConfig.getAccount()) && accounts.size() > 1) {
            account = accounts.get(1);
        }

        return account;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public AVChatRecordState getState() {
        return state;
    }

    public void setState(AVChatRecordState state) {
        this.state = state;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public void setArchiving(boolean archiving){
        this.archiving = archiving;
    }

    public boolean isArchiving(){
        return archiving;
    }

    public boolean isIncomingCall() {
        // The first account is the caller, so the call is incoming whenever the caller is not the
        // current user. Needs a non-empty accounts list.
        return !NimConfig.getAccount().equals(accounts.get(0));
    }

    public boolean isP2PCall() {
        // Counts only the accounts, independent of the multiUser flag.
        return accounts != null && accounts.size() == 2;
    }

    public String getExtendMessage() {
        return extendMessage;
    }

    public void setExtendMessage(String extendMessage) {
        this.extendMessage = extendMessage;
    }

    public static AVChatRecordImpl fromJson(String content) {
        // Whatever the parser returns goes to the JSONObject overload, which returns null for a
        // null object.
        JSONObject json = JsonUtils.parseJsonObject(content);

        return fromJson(json);
    }

    public static AVChatRecordImpl fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        AVChatRecordImpl record = new AVChatRecordImpl();

        // NetCallMiss maps to Missed and NetCallReject to Rejected. Every other code, including
        // NetCallBill, becomes Success. A "state_local" value in "data" can override this below.
        NotificationType eventId = NotificationType.typeOfValue(JsonUtils.getInt(json, TAG_EVENT_ID));

        switch (eventId) {
        case NetCallMiss:
            record.setState(AVChatRecordState.Missed);
            break;
        case NetCallReject:
            record.setState(AVChatRecordState.Rejected);
            break;
        default:
            record.setState(AVChatRecordState.Success);
            break;
        }

        JSONObject data = JsonUtils.getJsonObject(json, TAG_DATA);

        // Without "data", only the state is set and accounts stay null, which the account-based
        // methods cannot handle.
        if (data != null) {
            record.setMultiUser(JsonUtils.getBoolean(data, TAG_MULTI));
            record.setChannelId(JsonUtils.getLong(data, TAG_CHANNEL));
            record.setTime(JsonUtils.getLong(data, TAG_TIME));
            // "start_time" and "archiving" are read only when present, so records without them
            // keep 0 and false.
            if (data.has(TAG_SESSION_START_TIME)) {
                record.setSessionStartTime(JsonUtils.getLong(data, TAG_SESSION_START_TIME));
            }
            if (data.has(TAG_ARCHIVING)) {
                record.setArchiving(JsonUtils.getBoolean(data, TAG_ARCHIVING));
            }
            record.setType(AVChatType.typeOfValue(JsonUtils.getInt(data, TAG_TYPE)));
            record.setDuration(JsonUtils.getInt(data, TAG_DURATION));

            if (data.has(TAG_STATE)) {
                record.setState(AVChatRecordState.stateOfValue(JsonUtils.getInt(data, TAG_STATE)));
            }

            JSONArray array = JsonUtils.getJsonArray(data, TAG_IDS);
            if (array != null) {

                List<String> accounts = new ArrayList<>(array.length());

                // The ids array may list the caller anywhere, so any entry equal to "from" is
                // moved to the front. For ids ["bob","alice"] with from "alice", the result is
                // ["alice","bob"].
                String fromAccount = JsonUtils.getString(data, TAG_FROM);

                for (int i = 0; i < array.length(); i++) {
                    String id = JsonUtils.getString(array, i);

                    if (id != null && id.equals(fromAccount)) {
                        accounts.add(0, id);
                    } else {
                        accounts.add(id);
                    }
                }

                record.setAccounts(accounts);
            }

            record.setExtendMessage(JsonUtils.getString(data, TAG_EXT_MESSAGE));
        }

        return record;
    }

    /**
     * Builds the "data" object, then the outer object. Here send selects whether the local state
     * is included. type and accounts must be set before calling.
     */
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        JsonUtils.putObject(data, TAG_CHANNEL, channelId);
        JsonUtils.putObject(data, TAG_TIME, time);
        JsonUtils.putObject(data, TAG_SESSION_START_TIME,sessionStartTime);
        JsonUtils.putObject(data, TAG_TYPE, type.getValue());
        JsonUtils.putObject(data, TAG_DURATION, duration);

        JsonUtils.putObject(data, TAG_MULTI, multiUser);
        JsonUtils.putObject(data, TAG_ARCHIVING, archiving);

        JSONArray array = new JSONArray();
        for (String account : accounts) {
            array.put(account);
        }

        JsonUtils.putObject(data, TAG_IDS, array);

        // Only the local form carries the state; the sent form relies on the outer event code
        // alone.
        if (!send) {
            JsonUtils.putObject(data, TAG_STATE, state == null ? 0 : state.getValue());
        }

        // "ext" is left out when the message is null or empty.
        if (!TextUtils.isEmpty(extendMessage)) {
            JsonUtils.putObject(data, TAG_EXT_MESSAGE, extendMessage);
        }

        JSONObject json = new JSONObject();
        int eventId;
        // Missed and Canceled both become NetCallMiss, so without "state_local" a Canceled record
        // parses back as Missed. Rejected maps to NetCallReject, and everything else maps to
        // NetCallBill, which parses back as Success.
        switch (state) {
        case Missed:
        case Canceled:
            eventId = NotificationType.NetCallMiss.getValue();
            break;
        case Rejected:
            eventId = NotificationType.NetCallReject.getValue();
            break;
        default:
            eventId = NotificationType.NetCallBill.getValue();
            break;
        }
        JsonUtils.putObject(json, TAG_EVENT_ID, eventId);
        JsonUtils.putObject(json, TAG_DATA, data);

        return json.toString();
    }

    public SparseValueMap toProperty() {
        // Key 2 gets the caller. Key 1 gets the other side: the second account when the current
        // user is the caller, otherwise the current user. That first case needs at least two
        // accounts.
        SparseValueMap message = new SparseValueMap();
        message.put(2, getAccounts().get(0));
        message.put(0, 0);
        if (NimConfig.getAccount().equals(getAccounts().get(0))) {
            message.put(1, getAccounts().get(1));
        } else {
            message.put(1, NimConfig.getAccount());
        }
        // A zero channelId is replaced by a fresh UUID string, so this key never holds "0".
        message.put(11, channelId == 0 ? StringUtils.generateUuid() : String.valueOf(channelId));
        message.put(8, 7);
        message.put(7, getTime());
        message.put(13, 1);
        // The embedded JSON is the local form, so the record's state travels with it.
        message.put(10, toJson(false));
        return message;
    }
}
