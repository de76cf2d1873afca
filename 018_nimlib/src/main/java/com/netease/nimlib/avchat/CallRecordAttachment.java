/*
 * Holds one audio/video call record carried as a message attachment, and converts it to and from a
 * JSON envelope and a numbered-key push packet. fromJson and fromJsonObject read an object with an
 * "id" and a nested "data" object; toJson writes the same shape back; toPacket embeds
 * toJson(false) in its packet. The id sets the record state, with 101 meaning Missed and any other
 * value meaning Success, and a "state_local" key inside data overrides that. The user list is
 * built with the caller first, and isIncomingCall and toPacket both rely on that order.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.push.packet.property.PushPacket;
import com.netease.nimlib.util.IdGenerator;
import com.netease.nimlib.util.JsonHelper;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@hide
 *纯音视频 通话记录的消息附件
 */
public final class CallRecordAttachment implements AVChatAttachment {

    private AVChatType type; // 音视频类型

    private boolean multiUser; // 是否多人

    private long channel; // 房间号

    private long sessionId; // 音视频session id

    private long time; // 发起时间

    private int duration; // 通话时长

    private List<String> userIds; // 用户列表

    /**
     * Set from the envelope id or from state_local when parsing, and written back as state_local
     * only when toJson is not sending.
     */
    private AVChatRecordState state; // 录制状态 -> 本地

    private String extendMessage; // 扩展参数

    /**
     * Becomes true only through markArchiving or a parsed "archiving" key; nothing here sets it
     * back to false.
     */
    private boolean archiving; // 是否启动录制

    private long startTime; // 开始时间

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public AVChatType getType() {
        return type;
    }

    @Override
    public boolean isMultiUser() {
        return multiUser;
    }

    public void setType(AVChatType type) {
        this.type = type;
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

    public long getChannel() {
        return channel;
    }

    public void setChannel(long channelId) {
        this.channel = channelId;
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

    public void markArchiving() {
        this.archiving = true;
    }

    public boolean isArchiving() {
        return archiving;
    }

    /**
     * Compares the current account with the first id, which fromJsonObject fills with the caller,
     * so a match means this device placed the call.
     */
    public boolean isIncomingCall() {
        return !AppContext.getAccount().equals(userIds.get(0));
    }

    /**
     * True only for exactly two ids; a null list gives false instead of failing.
     */
    public boolean isOneToOne() {
        return userIds != null && userIds.size() == 2;
    }

    @Override
    public String getExtendMessage() {
        return extendMessage;
    }

    public void setExtendMessage(String extendMessage) {
        this.extendMessage = extendMessage;
    }

    public static CallRecordAttachment fromJson(String json) {
        return fromJsonObject(JsonHelper.parse(json));
    }

    public static CallRecordAttachment fromJsonObject(JSONObject object) {
        if (object == null) {
            return null;
        }

        CallRecordAttachment attachment = new CallRecordAttachment();
        int id = JsonHelper.getInt(object, "id");

        // An id of 101 gives Missed; 102 or any other value gives Success, and state_local below
        // can still replace it.
        if (id == 101) {
            attachment.state = AVChatRecordState.Missed;
        } else {
            attachment.state = AVChatRecordState.Success;
        }

        JSONObject data = JsonHelper.getJSONObject(object, "data");
        if (data != null) {
            attachment.multiUser = JsonHelper.getBoolean(data, "multi_user");
            attachment.channel = JsonHelper.getLong(data, "channel");
            attachment.time = JsonHelper.getLong(data, "time");

            // start_time and archiving are read only when present, so records without them keep 0
            // and false.
            if (data.has("start_time")) {
                attachment.startTime = JsonHelper.getLong(data, "start_time");
            }

            if (data.has("archiving")) {
                attachment.archiving = JsonHelper.getBoolean(data, "archiving");
            }
            attachment.type = AVChatType.typeOfValue(JsonHelper.getInt(data, "calltype"));
            attachment.duration = JsonHelper.getInt(data, "duration");
            // A stored local state wins over the id-derived one, so a toJson(false) then
            // fromJsonObject round trip keeps the exact state.
            if (data.has("state_local")) {
                attachment.state = AVChatRecordState.stateOfValue(JsonHelper.getInt(data, "state_local"));
            }
            JSONArray userIds = JsonHelper.getJSONArray(data, "ids");
            if (userIds != null) {
                List<String> ids = new ArrayList<>(userIds.length());
                String from = JsonHelper.getString(data, "from");
                for (int j = 0; j < userIds.length(); j++) {
                    String uid = JsonHelper.getStringAt(userIds, j);

                    // Moves the caller to the front: ids ["b","a"] with from "a" give ["a","b"]; a
                    // null uid never matches and is appended in order.
                    if (uid != null && uid.equals(from)) {
                        ids.add(0, uid); // caller always first
                    } else {
                        ids.add(uid);
                    }
                }
                attachment.userIds = ids;
            }

            attachment.extendMessage = JsonHelper.getString(data, "ext");
        }

        return attachment;
    }

    /**
     * The envelope id is 101 for Missed and 102 otherwise; passing send=true leaves out
     * state_local, so only the id carries the state to the other side.
     */
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        JsonHelper.putLong(object, "channel", channel);
        JsonHelper.putLong(object, "time", time);
        JsonHelper.putLong(object, "start_time", startTime);
        JsonHelper.putInt(object, "calltype", type.getValue());
        JsonHelper.putInt(object, "duration", duration);
        JsonHelper.putBoolean(object, "multi_user", multiUser);
        JsonHelper.putBoolean(object, "archiving", archiving);

        JSONArray array = new JSONArray();
        for (String userId : userIds) {
            array.put(userId);
        }
        try {
            object.put("ids", array);
        } catch (JSONException e) {
        }

        // 发送时不带本地状态
        if (!send) {
            // A null state is written as 0.
            JsonHelper.putInt(object, "state_local", state == null ? 0 : state.getValue());
        }

        if (!TextUtils.isEmpty(extendMessage)) {
            JsonHelper.putString(object, "ext", extendMessage);
        }
        JSONObject parent = new JSONObject();
        // Uses the same 101/102 split that fromJsonObject tests, so Missed survives a round trip
        // even without state_local.
        JsonHelper.putInt(parent, "id", state == AVChatRecordState.Missed ? 101 : 102);
        try {
            parent.put("data", object); // 整个data打包发出
        } catch (JSONException e) {
        }

        return parent.toString();
    }

    public PushPacket toPacket() {
        // 键为协议中的数字标签
        PushPacket packet = new PushPacket();
        // Key 2 gets the caller; key 1 gets the other party: with ids ["me","peer"] and account
        // "me" it is "peer", and with ids ["peer","me"] it is the current account "me".
        packet.put(2, userIds.get(0));
        packet.put(0, 0);
        if (AppContext.getAccount().equals(userIds.get(0))) {
            packet.put(1, userIds.get(1));
        } else {
            packet.put(1, AppContext.getAccount());
        }
        // A channel of 0 is replaced by a generated id; any other channel is sent as its decimal
        // string.
        packet.put(11, channel == 0 ? IdGenerator.generate() : String.valueOf(channel));
        packet.put(8, 7);
        packet.put(7, time);
        packet.put(13, 1);
        // Uses toJson(false), so the packet's JSON includes state_local.
        packet.put(10, toJson(false));
        return packet;
    }
}
