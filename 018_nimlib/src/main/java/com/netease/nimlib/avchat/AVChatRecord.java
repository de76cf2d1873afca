/*
 * Represents one call record, used both as a message attachment and as the row stored by
 * AVChatRecordDao. fromJson and toJson convert between the record and a JSON object whose
 * top-level id encodes a notification type and whose data object carries the call fields.
 * toMessagePacket wraps that JSON into a PropertyMap, which AVChatMessageHelper hands to
 * MessageParser to build a chat message. The order of userIds matters throughout: the caller must
 * be first, which fromJson arranges and which isIncoming and toMessagePacket depend on.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.AccountCache;
import com.netease.nimlib.push.packet.property.PropertyMap;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.util.JsonHelper;
import com.netease.nimlib.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AVChatRecord implements AVChatAttachment {
    private long recordId;
    private long time;
    private boolean multiUser;
    private AVChatType callType;
    private List<String> userIds;
    private int duration;
    private long channelId;
    private AVChatRecordState state;
    private long startTime;
    private String extendMessage;
    private boolean archiving;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long id) {
        this.recordId = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public AVChatType getType() {
        return callType;
    }

    @Override
    public boolean isMultiUser() {
        return multiUser;
    }

    public void setMultiUser(boolean multiUser) {
        this.multiUser = multiUser;
    }

    public void setCallType(AVChatType type) {
        this.callType = type;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channel) {
        this.channelId = channel;
    }

    @Override
    public AVChatRecordState getState() {
        return state;
    }

    public void setState(AVChatRecordState state) {
        this.state = state;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setArchiving(boolean archiving) {
        this.archiving = archiving;
    }
    public boolean isArchiving() {
        return archiving;
    }
    // 第一个用户是发起方，当前帐号不是发起方即为来电
    public boolean isIncoming() {
        // Depends on userIds holding the caller at index 0. For ids ["a","b"], the record is
        // incoming for account "b" and outgoing for "a".
        return !AccountCache.getAccount().equals(userIds.get(0));
    }

    public boolean isTwoPartyCall() {
        // True only for exactly two ids; a null list or any other size counts as a multi-party
        // call.
        return !(userIds == null || userIds.size() != 2);
    }

    @Override
    public String getExtendMessage() {
        return extendMessage;
    }

    public void setExtendMessage(String extendMessage) {
        this.extendMessage = extendMessage;
    }

    public static AVChatRecord fromJsonString(String json) {
        return fromJson(JsonHelper.parse(json));
    }

    public static AVChatRecord fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        AVChatRecord record = new AVChatRecord();

        // type
        NotificationType type = NotificationType.typeOfValue(JsonHelper.getInt(json, "id"));
        // The notification id gives an initial state: miss and reject map to their own states, and
        // every other type counts as Success. A state_local value read further down overrides it.
        switch (type) {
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

        JSONObject data = JsonHelper.getJSONObject(json, "data");
        if (data != null) {
            // multi_user
            record.setMultiUser(JsonHelper.getBoolean(data, "multi_user"));

            // channel
            record.setChannelId(JsonHelper.getLong(data, "channel"));

            // time
            record.setTime(JsonHelper.getLong(data, "time"));

            // startTime
            if (data.has("start_time")) {
                record.setStartTime(JsonHelper.getLong(data, "start_time"));
            }

            if (data.has("archiving")) {
                record.setArchiving(JsonHelper.getBoolean(data, "archiving"));
            }

            // callType
            record.setCallType(AVChatType.typeOfValue(JsonHelper.getInt(data, "calltype")));

            // duration
            record.setDuration(JsonHelper.getInt(data, "duration"));

            // state_local
            if (data.has("state_local")) {
                record.setState(AVChatRecordState.stateOfValue(JsonHelper.getInt(data, "state_local")));
            }

            // ids
            JSONArray ids = JsonHelper.getJSONArray(data, "ids");
            if (ids != null) {
                // 发起方放在首位
                List<String> userIds = new ArrayList<String>(ids.length());

                // info from
                String from = JsonHelper.getString(data, "from");
                // Moves the id equal to from to the front and keeps the rest in order: ids
                // ["b","a","c"] with from "a" become ["a","b","c"].
                for (int i = 0; i < ids.length(); i++) {
                    String user = JsonHelper.getStringAt(ids, i);
                    if ((user != null) && user.equals(from)) {
                        userIds.add(0, user);
                    } else {
                        userIds.add(user);
                    }
                }
                record.setUserIds(userIds);
            }

            record.setExtendMessage(JsonHelper.getString(data, "ext"));
        }

        return record;
    }

    public String toJson(boolean offline) {
        JSONObject data = new JSONObject();
        JsonHelper.put(data, "channel", channelId);
        JsonHelper.put(data, "time", time);
        // start_time is always written, even as 0, so a round trip keeps it.
        JsonHelper.put(data, "start_time", startTime);
        JsonHelper.put(data, "calltype", callType.getValue());
        JsonHelper.put(data, "duration", duration);
        JsonHelper.put(data, "multi_user", multiUser);
        JsonHelper.put(data, "archiving", archiving);
        JSONArray ids = new JSONArray();
        for (String userId : userIds) {
            ids.put(userId);
        }
        JsonHelper.put(data, "ids", ids);
        // The offline form omits state_local, so reading it back relies on the top-level id alone.
        if (!offline) {
            JsonHelper.put(data, "state_local", (state == null ? 0 : state.getValue()));
        }
        if (!TextUtils.isEmpty(extendMessage)) {
            JsonHelper.put(data, "ext", extendMessage);
        }

        JSONObject json = new JSONObject();
        int value;
        // Missed and Canceled both map to the miss notification, so a Canceled record survives a
        // round trip only through state_local; written with toJson(true), it reads back as Missed.
        // A null state is written as the bill type, with state_local 0.
        if (state != null) {
            switch (state) {
                case Missed:
                case Canceled:
                    value = NotificationType.NetCallMiss.getValue();
                    break;
                case Rejected:
                    value = NotificationType.NetCallReject.getValue();
                    break;
                default:
                    value = NotificationType.NetCallBill.getValue();
                    break;
            }
        } else {
            value = NotificationType.NetCallBill.getValue();
        }
        JsonHelper.put(json, "id", value);
        JsonHelper.put(json, "data", data);

        return json.toString();
    }

    public PropertyMap toMessagePacket() {
        PropertyMap packet = new PropertyMap();
        packet.put(2, getUserIds().get(0));
        packet.put(0, 0);
        // The other party goes under key 1: the second user when the current account is the
        // caller, otherwise the current account itself.
        if (AccountCache.getAccount().equals(getUserIds().get(0))) {
            packet.put(1, getUserIds().get(1));
        } else {
            packet.put(1, AccountCache.getAccount());
        }
        // Stores the same decimal channel string that AVChatMessageHelper passes to
        // queryMessageByUuid, so the message can be found by channel later. Channel 0 gets a fresh
        // UuidUtil value instead.
        packet.put(11, (channelId == 0 ? UuidUtil.newUuid() : String.valueOf(channelId)));
        packet.put(8, 7);
        packet.put(7, getTime());
        packet.put(13, 1);
        // Embeds the JSON with state_local, so the message attachment keeps the exact local state.
        packet.put(10, toJson(false));

        return packet;
    }
}
