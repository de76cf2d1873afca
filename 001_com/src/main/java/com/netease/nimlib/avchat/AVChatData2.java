/*
 * Holds one audio/video call record and converts it between a JSON notification string, a
 * numbered-tag packet map and plain fields. fromJson and fromJsonString build an instance from a
 * JSON object whose "id" names a notification type and whose "data" object carries the call
 * fields. toJson writes the same shape back, so a record stored locally with toJson(false) can be
 * read again by fromJson. toPacket wraps that local JSON together with the two parties' accounts
 * for sending as a packet.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.util.IdGenerator;
import com.netease.nimlib.util.JsonUtils2;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AVChatData2 implements AVChatAttachment {

    private long createTime;

    private String extendMessage;

    private boolean multiUser;

    private int duration;

    private AVChatRecordState state;

    private AVChatType type;


    private long channelId;

    private boolean archiving;

    private long startTime;

    private long endTime;

    private List<String> memberIds;

    public long getCreateTime() {
        return createTime;
    }



    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }



    public void setState(AVChatRecordState state) {
        this.state = state;
    }

    public void setType(AVChatType type) {
        this.type = type;
    }

    public void setExtendMessage(String extendMessage) {
        this.extendMessage = extendMessage;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    public void setMultiUser(boolean multiUser) {
        this.multiUser = multiUser;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setArchiving(boolean archiving) {
        this.archiving = archiving;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }


    public boolean isArchiving() {
        return archiving;
    }



    /**
     * Relies on the member list holding the caller first, as fromJson arranges, so a call counts
     * as incoming when the logged-in account is not that first id; memberIds must be non-null and
     * non-empty.
     */
    public boolean isIncoming() {
        return !NimConfig.getAccount().equals(memberIds.get(0));
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getExtendMessage() {
        return extendMessage;
    }

    @Override
    public AVChatRecordState getState() {
        return state;
    }

    @Override
    public AVChatType getType() {
        return type;
    }

    /**
     * True only for a list of exactly two ids; a null list gives false.
     */
    public boolean isTwoUserCall() {
        if (memberIds != null && memberIds.size() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Tag 2 gets the first member and tag 1 gets the other party: with members [a, b], account a
     * gives tag 1 = b, and account b gives tag 1 = b as well. When the current account is first,
     * the list needs at least two entries. A zero channelId is replaced by a freshly generated id.
     */
    public SparseValueMap toPacket(){
        SparseValueMap valueMap =  new SparseValueMap();
        valueMap.putString(2, getMemberIds().get(0));
        valueMap.putInt(0, 0);
        if (NimConfig.getAccount().equals(getMemberIds().get(0))) {
            valueMap.putString(1, getMemberIds().get(1));
        } else {
            valueMap.putString(1, NimConfig.getAccount());
        }
        valueMap.putString(11, channelId == 0 ? IdGenerator.generate(): String.valueOf(channelId));
        valueMap.putInt(8, 7);
        valueMap.putLong(7, getEndTime());
        valueMap.putInt(13, 1);
        // Embeds the local form, so the packed JSON includes state_local.
        valueMap.putString(10, toJson(false));
        return valueMap;
    }


    /**
     * Returns null only for a null argument; a missing "data" object yields an instance with only
     * the state set.
     */
    public static AVChatData2 fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AVChatData2 data = new AVChatData2();
        NotificationType notificationType = NotificationType.typeOfValue(JsonUtils2.getInt(json, "id"));
        // Maps the notification type to a default state: NetCallMiss to Missed, NetCallReject to
        // Rejected, anything else to Success.
        switch (notificationType) {
            case NetCallMiss:
                data.setState(AVChatRecordState.Missed);
                break;
            case NetCallReject:
                data.setState(AVChatRecordState.Rejected);
                break;
            default:
                data.setState(AVChatRecordState.Success);
        }
        JSONObject jsonObject = JsonUtils2.getJsonObject(json, "data");
        if (jsonObject != null) {
            data.setMultiUser(JsonUtils2.getBoolean(jsonObject, "multi_user"));
            data.setChannelId(JsonUtils2.getLong(jsonObject, "channel"));
            data.setEndTime(JsonUtils2.getLong(jsonObject, "time"));
            if (jsonObject.has("start_time")) {
                data.setStartTime(JsonUtils2.getLong(jsonObject, "start_time"));
            }
            if (jsonObject.has("archiving")) {
                data.setArchiving(JsonUtils2.getBoolean(jsonObject, "archiving"));
            }
            data.setType(AVChatType.typeOfValue(JsonUtils2.getInt(jsonObject, "calltype")));
            data.setDuration(JsonUtils2.getInt(jsonObject, "duration"));
            // A stored state_local wins over the state derived from the notification type, which
            // keeps states such as Canceled that the type alone cannot express.
            if (jsonObject.has("state_local")) {
                data.setState(AVChatRecordState.stateOfValue(JsonUtils2.getInt(jsonObject, "state_local")));
            }
            JSONArray ids = JsonUtils2.getJsonArray(jsonObject, "ids");
            if (ids != null) {
                // Moves each id equal to "from" to the front and keeps the rest in order, so ids
                // [b, a, c] with from a become [a, b, c].
                List<String> sortedIds = new ArrayList<>(ids.length());
                String from = JsonUtils2.getString(jsonObject, "from");
                for (int i = 0; i < ids.length(); i++) {
                    String id = JsonUtils2.getStringAt(ids, i);
                    if (id != null && id.equals(from)) {
                        sortedIds.add(0, id);
                    } else {
                        sortedIds.add(id);
                    }
                }
                data.setMemberIds(sortedIds);
            }

            data.setExtendMessage(JsonUtils2.getString(jsonObject, "ext"));
        }
        return data;
    }


    /**
     * Needs a non-null type and memberIds. start_time is always written, even when zero, while ext
     * is written only when non-empty.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject jsonObject = new JSONObject();
        JsonUtils2.putLong(jsonObject, "channel", channelId);

        JsonUtils2.putLong(jsonObject, "time", endTime);
        JsonUtils2.putLong(jsonObject, "start_time", startTime);
        JsonUtils2.putInt(jsonObject, "calltype", type.getValue());
        JsonUtils2.putInt(jsonObject, "duration", duration);
        JsonUtils2.putBoolean(jsonObject, "multi_user", multiUser);
        JsonUtils2.putBoolean(jsonObject, "archiving", archiving);


        JSONArray ids = new JSONArray();
        for (String id : memberIds) {
            ids.put(id);
        }
        JsonUtils2.putJsonArray(jsonObject, "ids", ids);
        // Outgoing JSON leaves out state_local, so the receiver derives the state from the
        // notification id alone.
        if(!send) {
            JsonUtils2.putInt(jsonObject, "state_local", state == null ? 0 : state.getValue());
        }
        if (!TextUtils.isEmpty(extendMessage)) {
            JsonUtils2.putString(jsonObject, "ext", extendMessage);
        }
        JSONObject json = new JSONObject();
        NotificationType notificationType;
        // A null state is treated as Success. Missed and Canceled both map to NetCallMiss, so a
        // Canceled record sent without state_local reads back as Missed. Rejected maps to
        // NetCallReject, and every other state maps to NetCallBill, which fromJson turns into
        // Success.
        switch (state == null ? AVChatRecordState.Success : state) {
            case Missed:
            case Canceled:
                notificationType = NotificationType.NetCallMiss;
                break;
            case Rejected:
                notificationType = NotificationType.NetCallReject;
                break;
            default:
                notificationType = NotificationType.NetCallBill;

        }
        JsonUtils2.putInt(json, "id", notificationType.getValue());
        JsonUtils2.putJsonObject(json, "data", jsonObject);

        return json.toString();
    }

    public static AVChatData2 fromJsonString(String json){
        return fromJson(JsonUtils2.parseObject(json));
    }


    @Override
    public boolean isMultiUser() {
        return multiUser;
    }
}
