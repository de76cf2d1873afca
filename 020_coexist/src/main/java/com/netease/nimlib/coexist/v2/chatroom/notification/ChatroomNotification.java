/*
 * Base chatroom notification attachment that holds the fields common to every notification kind.
 * The type, raw text and account id are set through setters, and then parse fills the rest from a
 * JSON object. Subclasses call super.parse first and then read their own keys. Each key is read
 * only if present, so a field whose key is absent keeps its previous value, which is null on a
 * fresh object. Parse also builds the current member and the room info from nested objects and
 * stamps the member with the account id, so setAccountId must come before parse.
 */
package com.netease.nimlib.coexist.v2.chatroom.notification;

import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomNotificationAttachment;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.util.JsonUtils2;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomInfo;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatroomNotification extends AbstractChatroomNotification implements V2NIMChatroomNotificationAttachment {

    private V2NIMChatroomMessageNotificationType type;

    private List<String> targetIds;

    private List<String> targetNicks;

    private String operatorId;

    private String operatorNick;

    private String notificationExtension;

    private List<String> tags;

    private String targetTag;

    private String raw;

    /**
     * Used only to set the room id of currentMember during parse; it stays null if setAccountId
     * was not called first.
     */
    private String accountId;

    /**
     * Protected so that subclasses such as the role-update attachment can return it from their own
     * getters.
     */
    protected ChatroomMember currentMember;

    protected ChatroomInfo chatroomInfo;

    @Override
    public V2NIMChatroomMessageNotificationType getType() {
        return type;
    }

    @Override
    public List<String> getTargetIds() {
        return targetIds;
    }

    @Override
    public List<String> getTargetNicks() {
        return targetNicks;
    }

    @Override
    public String getTargetTag() {
        return targetTag;
    }

    @Override
    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public String getOperatorNick() {
        return operatorNick;
    }

    @Override
    public String getNotificationExtension() {
        return notificationExtension;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public String getRaw() {
        return raw;
    }

    public void setType(V2NIMChatroomMessageNotificationType type) {
        this.type = type;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public V2NIMChatroomMember getCurrentMember() {
        return currentMember;
    }

    public V2NIMChatroomInfo getChatroomInfo() {
        return chatroomInfo;
    }

    public void parse(JSONObject json) {

        JSONArray array;
        // Each list is sized to its array and keeps one entry per array slot, in array order.
        if (json.has("target")) {
            array = JsonUtils2.getJsonArray(json, "target");
            targetIds = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                String _accId = JsonUtils2.getStringAt(array, i);
                targetIds.add(_accId);
            }
        }

        if (json.has("tarNick")) {
            array = JsonUtils2.getJsonArray(json, "tarNick");
            targetNicks = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                String _accNick = JsonUtils2.getStringAt(array, i);
                targetNicks.add(_accNick);
            }
        }

        if (json.has("operator")) {
            operatorId = JsonUtils2.getString(json, "operator");
        }

        if (json.has("opeNick")) {
            operatorNick = JsonUtils2.getString(json, "opeNick");
        }

        if (json.has("targetTag")) {
            targetTag = JsonUtils2.getString(json, "targetTag");
        }

        if (json.has("ext")) {
            notificationExtension = JsonUtils2.getString(json, "ext");
        }

        if (json.has("tags")) {
            // tags arrive as a JSON array encoded in a string
            JSONArray tagArray = JsonUtils2.parseArray(JsonUtils2.getString(json, "tags"));
            // When the string does not parse to an array, tags stays unset rather than becoming an
            // empty list.
            if (tagArray != null) {
                tags = new ArrayList<>(tagArray.length());
                for (int i = 0; i < tagArray.length(); i++) {
                    tags.add(JsonUtils2.getStringAt(tagArray,i));
                }
            }
        }

        // A missing "member" object makes optJSONObject return null. Whatever fromNotification
        // returns, the room id is stamped only on a non-null member.
        currentMember = ChatroomMember.fromNotification(json.optJSONObject("member"));
        if(currentMember != null){
            currentMember.setRoomId(accountId);
        }

        chatroomInfo = ChatroomInfo.fromNotification(json.optJSONObject("roomInfo"));

    }

}
