/*
 * Holds one room member's profile and status for the V2 API, built either from a binary property
 * map or from a JSON notification. fromProperty reads every field from numbered keys.
 * fromNotification sets only the fields whose keys appear in the JSON, so absent keys keep the
 * field defaults. Both builders turn a JSON array text into the list of EnterInfo entries. On a
 * parse error both keep whatever was parsed so far and still return the member.
 */
package com.netease.nimlib.coexist.v2.chatroom.message;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomEnterInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.coexist.v2.chatroom.converter.MessageConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatroomMember implements V2NIMChatroomMember {
    private String accountId;
    private boolean blocked;
    private boolean chatBanned;
    private long enterTime;
    /**
     * Null unless an online list was present and parsed as a JSON array; after that it holds the
     * entries that parsed, which may be none.
     */
    private List<V2NIMChatroomEnterInfo> multiEnterInfo;
    private V2NIMChatroomMemberRole memberRole;
    /**
     * These initial values are what a notification-built member keeps for every key the JSON
     * lacks.
     */
    private int memberLevel = 0;
    private boolean online = false;
    private String roomId = null;
    private String roomNick = null;
    private String roomAvatar = null;
    private String serverExtension = null;
    private boolean tempChatBanned = false;
    private long tempChatBannedDuration = 0;
    private long updateTime = 0;
    /**
     * Starts true, so a notification with no valid key reports a valid member.
     */
    private boolean valid = true;

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    @Override
    public long getEnterTime() {
        return this.enterTime;
    }

    @Override
    public List<V2NIMChatroomEnterInfo> getMultiEnterInfo() {
        return this.multiEnterInfo;
    }

    @Override
    public V2NIMChatroomMemberRole getMemberRole() {
        return this.memberRole;
    }

    @Override
    public int getMemberLevel() {
        return this.memberLevel;
    }

    @Override
    public String getRoomAvatar() {
        return this.roomAvatar;
    }

    @Override
    public String getRoomId() {
        return this.roomId;
    }

    @Override
    public String getRoomNick() {
        return this.roomNick;
    }

    @Override
    public long getTempChatBannedDuration() {
        return this.tempChatBannedDuration;
    }

    @Override
    public long getUpdateTime() {
        return this.updateTime;
    }

    @Override
    public boolean isBlocked() {
        return this.blocked;
    }

    @Override
    public boolean isChatBanned() {
        return this.chatBanned;
    }

    @Override
    public boolean isOnline() {
        return this.online;
    }

    @Override
    public boolean isTempChatBanned() {
        return this.tempChatBanned;
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    public void setAccountId(String str) {
        this.accountId = str;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setMultiEnterInfo(List<V2NIMChatroomEnterInfo> list) {
        this.multiEnterInfo = list;
    }

    public void setMemberRole(V2NIMChatroomMemberRole memberRole) {
        this.memberRole = memberRole;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRoomAvatar(String str) {
        this.roomAvatar = str;
    }

    public void setRoomId(String str) {
        this.roomId = str;
    }

    public void setRoomNick(String str) {
        this.roomNick = str;
    }

    public void setTempChatBanned(boolean tempChatBanned) {
        this.tempChatBanned = tempChatBanned;
    }

    public void setTempChatBannedDuration(long duration) {
        this.tempChatBannedDuration = duration;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setServerExtension(String str) {
        this.serverExtension = str;
    }

    @Override
    public String getServerExtension() {
        return this.serverExtension;
    }

    @Override
    public List<String> getTags() {
        // Null unless tags were supplied: key 18 in a property map, or a parsable tags array in a
        // notification.
        return this.tags;
    }

    public void setTags(List<String> list) {
        this.tags = list;
    }

    @Override
    public String getNotifyTargetTags() {
        return this.notifyTargetTags;
    }

    public void setNotifyTargetTags(String str) {
        this.notifyTargetTags = str;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomMember{roomId='" + this.roomId + "', accountId='" + this.accountId + "', memberRole=" + this.memberRole + ", memberLevel=" + this.memberLevel + ", roomNick='" + this.roomNick + "', roomAvatar='" + this.roomAvatar + "', serverExtension='" + this.serverExtension + "', isOnline=" + this.online + ", blocked=" + this.blocked + ", chatBanned=" + this.chatBanned + ", tempChatBanned=" + this.tempChatBanned + ", tempChatBannedDuration=" + this.tempChatBannedDuration + ", tags='" + this.tags + "', notifyTargetTags='" + this.notifyTargetTags + "', enterTime=" + this.enterTime + ", updateTime=" + this.updateTime + ", valid=" + this.valid + '}';
    }

    /**
     * Returns null for a null map. Integer flags count as true only when equal to 1, so 2 or -1
     * reads as false. ChatroomInfo differs here: it treats any positive value as true.
     */
    public static ChatroomMember fromProperty(SparseValueMap packetData) {
        if (packetData == null) {
            return null;
        }
        ChatroomMember chatroomMember = new ChatroomMember();
        chatroomMember.setRoomId(packetData.getString(1));
        chatroomMember.setAccountId(packetData.getString(2));
        chatroomMember.setMemberRole(V2NIMChatroomMemberRole.typeOfValue(packetData.getInt(3)));
        chatroomMember.setMemberLevel(packetData.getInt(4));
        chatroomMember.setRoomNick(packetData.getString(5));
        chatroomMember.setRoomAvatar(packetData.getString(6));
        chatroomMember.setServerExtension(packetData.getString(7));
        chatroomMember.setEnterTime(packetData.getLong(10));
        chatroomMember.setOnline(packetData.getInt(8) == 1);
        chatroomMember.setBlocked(packetData.getInt(12) == 1);
        chatroomMember.setChatBanned(packetData.getInt(13) == 1);
        chatroomMember.setTempChatBanned(packetData.getInt(16) == 1);
        chatroomMember.setTempChatBannedDuration(packetData.getLong(17));
        // Tags are converted only when key 18 is present, so without it tags stays null rather
        // than an empty list.
        if (packetData.has(18)) {
            chatroomMember.setTags(MessageConverter.fromTags(packetData.getString(18)));
        }
        chatroomMember.setNotifyTargetTags(packetData.getString(19));
        chatroomMember.setUpdateTime(packetData.getLong(15));
        chatroomMember.setValid(packetData.getInt(14) == 1);
        // Each element of this JSON array text is handed to EnterInfo.fromJson as its own string.
        String onlineList = packetData.getString(20);
        if (!TextUtils.isEmpty(onlineList)) {
            try {
                JSONArray array = new JSONArray(onlineList);
                ArrayList list = new ArrayList();
                // The list is attached before the loop, so if a later element throws, the entries
                // added so far stay on the member. Elements that fromJson rejects are skipped.
                chatroomMember.setMultiEnterInfo(list);
                for (int i = 0; i < array.length(); i++) {
                    EnterInfo info = EnterInfo.fromJson(array.getString(i));
                    if (info != null) {
                        list.add(info);
                    }
                }
            } catch (JSONException e) {
                NimLog.error("V2NIMChatroomMemberImpl", "fromProperty error, onlineList=" + onlineList);
            }
        }
        return chatroomMember;
    }

    /**
     * Returns null for null input. The notification uses its own key names (nick, avatar, ext,
     * onlineStat, blockList, muteTtl) for the same fields.
     */
    public static ChatroomMember fromNotification(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatroomMember chatroomMember = new ChatroomMember();
        try {
            // has() comes first because optString yields an empty string and optInt or optLong
            // yield 0 for a missing key. Without the check, defaults such as null, or valid's
            // true, would be overwritten.
            if (json.has("roomId")) {
                chatroomMember.setRoomId(json.optString("roomId"));
            }
            if (json.has("accountId")) {
                chatroomMember.setAccountId(json.optString("accountId"));
            }
            if (json.has("memberRole")) {
                chatroomMember.setMemberRole(V2NIMChatroomMemberRole.typeOfValue(json.optInt("memberRole")));
            }
            if (json.has("memberLevel")) {
                chatroomMember.setMemberLevel(json.optInt("memberLevel"));
            }
            if (json.has("nick")) {
                chatroomMember.setRoomNick(json.optString("nick"));
            }
            if (json.has("avatar")) {
                chatroomMember.setRoomAvatar(json.optString("avatar"));
            }
            if (json.has("ext")) {
                chatroomMember.setServerExtension(json.optString("ext"));
            }
            if (json.has("enterTime")) {
                chatroomMember.setEnterTime(json.optLong("enterTime"));
            }
            if (json.has("onlineStat")) {
                chatroomMember.setOnline(json.optInt("onlineStat") == 1);
            }
            if (json.has("blockList")) {
                chatroomMember.setBlocked(json.optInt("blockList") == 1);
            }
            if (json.has("chatBanned")) {
                chatroomMember.setChatBanned(json.optInt("chatBanned") == 1);
            }
            if (json.has("tempChatBanned")) {
                chatroomMember.setTempChatBanned(json.optInt("tempChatBanned") == 1);
            }
            if (json.has("valid")) {
                chatroomMember.setValid(json.optInt("valid") == 1);
            }
            if (json.has("muteTtl")) {
                chatroomMember.setTempChatBannedDuration(json.optLong("muteTtl"));
            }
            // optString gives the tags value as text, or an empty string when it is absent.
            // parseJsonArray turns that text into an array, or null, and null leaves tags unset.
            JSONArray tagArray = parseJsonArray(json.optString("tags"));
            if (tagArray != null) {
                ArrayList tagList = new ArrayList();
                chatroomMember.setTags(tagList);
                for (int i = 0; i < tagArray.length(); i++) {
                    // getString can throw here, and the catch below then returns the member with
                    // the tags added so far.
                    tagList.add(tagArray.getString(i));
                }
            }
            if (json.has("notifyTargetTags")) {
                chatroomMember.setNotifyTargetTags(json.optString("notifyTargetTags"));
            }
            if (json.has("updateTime")) {
                chatroomMember.setUpdateTime(json.optLong("updateTime"));
            }
            JSONArray onlineArray = parseJsonArray(json.optString("onlineList"));
            if (onlineArray != null) {
                ArrayList enterInfoList = new ArrayList();
                chatroomMember.setMultiEnterInfo(enterInfoList);
                for (int i = 0; i < onlineArray.length(); i++) {
                    // Empty or invalid elements come back from fromJson as null and are dropped,
                    // so the list may be shorter than the array.
                    EnterInfo info = EnterInfo.fromJson(onlineArray.optString(i));
                    if (info != null) {
                        enterInfoList.add(info);
                    }
                }
            }
            return chatroomMember;
        } catch (Throwable e) {
            NimLog.error("V2NIMChatroomMemberImpl", "fromNotification error, json=" + json);
            return chatroomMember;
        }
    }

    /**
     * Used for both list fields of fromNotification. Empty or null text gives null without
     * logging; unparsable text gives null after logging, so callers treat absent and malformed
     * input the same way.
     */
    private static JSONArray parseJsonArray(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new JSONArray(str);
        } catch (Throwable e) {
            NimLog.error("V2NIMChatroomMemberImpl", "fromString error, array=" + str);
            return null;
        }
    }

    /**
     * These are declared last but, as instance initialisers, still run before any constructor
     * body, so both start null.
     */
    private List<String> tags = null;
    private String notifyTargetTags = null;
}
