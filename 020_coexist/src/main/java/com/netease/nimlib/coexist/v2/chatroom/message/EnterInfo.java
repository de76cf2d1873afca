/*
 * Describes one entry of a member's online list (client type, enter time, nick and avatar). It is
 * parsed from a JSON object string that ChatroomMember takes from an element of that list.
 */
package com.netease.nimlib.coexist.v2.chatroom.message;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomEnterInfo;

import org.json.JSONObject;

public class EnterInfo implements V2NIMChatroomEnterInfo {
    private int clientType;
    private long enterTime;
    private String roomAvatar;
    private String roomNick;

    @Override
    public int getClientType() {
        return this.clientType;
    }

    @Override
    public long getEnterTime() {
        return this.enterTime;
    }

    @Override
    public String getRoomAvatar() {
        return this.roomAvatar;
    }

    @Override
    public String getRoomNick() {
        return this.roomNick;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setRoomAvatar(String str) {
        this.roomAvatar = str;
    }

    public void setRoomNick(String str) {
        this.roomNick = str;
    }

    /**
     * Returns null for empty text or text that is not a JSON object, and callers drop such
     * entries. Nick and avatar are set only when present, so a missing one stays null rather than
     * empty. Enter time and client type fall back to 0 through optLong and optInt.
     */
    public static EnterInfo fromJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            EnterInfo enterInfo = new EnterInfo();
            JSONObject json = new JSONObject(str);
            if (json.has("room_nick")) {
                enterInfo.setRoomNick(json.optString("room_nick"));
            }
            if (json.has("room_avatar")) {
                enterInfo.setRoomAvatar(json.optString("room_avatar"));
            }
            enterInfo.setEnterTime(json.optLong("enter_time"));
            enterInfo.setClientType(json.optInt("client_type"));
            return enterInfo;
        } catch (Throwable e) {
            return null;
        }
    }
}
