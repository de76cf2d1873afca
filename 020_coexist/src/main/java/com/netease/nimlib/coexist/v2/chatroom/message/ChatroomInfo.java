/*
 * Holds the properties of one chat room for the V2 API and is built either from a binary property
 * map or from a JSON notification. fromProperty reads every field from numbered keys.
 * fromNotification sets only the fields whose keys appear in the JSON, so every other field stays
 * at its Java default (null, false or 0). The setters serve these builders and other callers, and
 * the getters fulfil V2NIMChatroomInfo.
 */
package com.netease.nimlib.coexist.v2.chatroom.message;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomQueueLevelMode;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;

import org.json.JSONObject;

public class ChatroomInfo implements V2NIMChatroomInfo {
    private String announcement;
    private boolean chatBanned;
    private String creatorAccountId;
    private String liveUrl;
    /**
     * Only fromProperty sets this; an info built from a notification keeps 0.
     */
    private int onlineUserCount;
    private V2NIMChatroomQueueLevelMode queueLevelMode;
    private String roomId;
    private String roomName;
    private String serverExtension;
    private boolean validRoom;

    @Override
    public String getAnnouncement() {
        return this.announcement;
    }

    @Override
    public String getCreatorAccountId() {
        return this.creatorAccountId;
    }

    @Override
    public String getLiveUrl() {
        return this.liveUrl;
    }

    @Override
    public int getOnlineUserCount() {
        return this.onlineUserCount;
    }

    @Override
    public V2NIMChatroomQueueLevelMode getQueueLevelMode() {
        return this.queueLevelMode;
    }

    @Override
    public String getRoomId() {
        return this.roomId;
    }

    @Override
    public String getRoomName() {
        return this.roomName;
    }

    @Override
    public String getServerExtension() {
        return this.serverExtension;
    }

    @Override
    public boolean isChatBanned() {
        return this.chatBanned;
    }

    @Override
    public boolean isValidRoom() {
        return this.validRoom;
    }

    public void setAnnouncement(String str) {
        this.announcement = str;
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
    }

    public void setCreatorAccountId(String str) {
        this.creatorAccountId = str;
    }

    public void setLiveUrl(String str) {
        this.liveUrl = str;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public void setQueueLevelMode(V2NIMChatroomQueueLevelMode queueLevelMode) {
        this.queueLevelMode = queueLevelMode;
    }

    public void setRoomId(String str) {
        this.roomId = str;
    }

    public void setRoomName(String str) {
        this.roomName = str;
    }

    public void setServerExtension(String str) {
        this.serverExtension = str;
    }

    public void setValidRoom(boolean validRoom) {
        this.validRoom = validRoom;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomInfoImpl{roomId='" + this.roomId + "', roomName='" + this.roomName + "', announcement='" + this.announcement + "', liveUrl='" + this.liveUrl + "', isValidRoom=" + this.validRoom + ", serverExtension='" + this.serverExtension + "', queueLevelMode=" + this.queueLevelMode + ", creatorAccountId='" + this.creatorAccountId + "', onlineUserCount=" + this.onlineUserCount + ", chatBanned=" + this.chatBanned + '}';
    }

    /**
     * Copies numbered keys of the map into the fields. Both flags are true for any value above
     * zero, so 1 and 2 both give true while 0 or a negative value gives false. The queue level
     * integer is mapped to its enum through typeOfValue.
     */
    public static ChatroomInfo fromProperty(SparseValueMap packetData) {
        ChatroomInfo chatroomInfo = new ChatroomInfo();
        chatroomInfo.setRoomId(packetData.getString(1));
        chatroomInfo.setRoomName(packetData.getString(3));
        chatroomInfo.setAnnouncement(packetData.getString(4));
        chatroomInfo.setLiveUrl(packetData.getString(5));
        chatroomInfo.setCreatorAccountId(packetData.getString(100));
        chatroomInfo.setValidRoom(packetData.getInt(9) > 0);
        chatroomInfo.setServerExtension(packetData.getString(12));
        chatroomInfo.setOnlineUserCount(packetData.getInt(101));
        chatroomInfo.setChatBanned(packetData.getInt(102) > 0);
        chatroomInfo.setQueueLevelMode(V2NIMChatroomQueueLevelMode.typeOfValue(packetData.getInt(16)));
        return chatroomInfo;
    }

    /**
     * Returns null for null input. Only roomName, announcement, liveUrl, extension and queueLevel
     * are read. Room id, creator, online count, chat ban and validity keep their defaults.
     */
    public static ChatroomInfo fromNotification(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatroomInfo chatroomInfo = new ChatroomInfo();
        try {
            // has() is checked first because optString returns an empty string for a missing key,
            // which would replace the null that marks the field as not supplied.
            if (json.has("roomName")) {
                chatroomInfo.setRoomName(json.optString("roomName"));
            }
            if (json.has("announcement")) {
                chatroomInfo.setAnnouncement(json.optString("announcement"));
            }
            if (json.has("liveUrl")) {
                chatroomInfo.setLiveUrl(json.optString("liveUrl"));
            }
            if (json.has("extension")) {
                chatroomInfo.setServerExtension(json.optString("extension"));
            }
            if (json.has("queueLevel")) {
                chatroomInfo.setQueueLevelMode(V2NIMChatroomQueueLevelMode.typeOfValue(json.optInt("queueLevel")));
            }
            return chatroomInfo;
        } catch (Throwable e) {
            NimLog.error("V2NIMChatroomInfoImpl", "fromNotification error, json=" + json);
            return chatroomInfo;
        }
    }
}
