/*
 * Decodes a notification message's JSON into a NotificationAttachment. It maps the numeric "id" to
 * a notification type, then reads an optional "data" object: operator text from "attach", account
 * ids from "ids" or "id", a mute flag, and team fields under "tinfo". Failures inside "data" are
 * caught separately, so the attachment is still built with whatever was read before the error.
 * Failures outside it return a RawAttachment. For example, {"id":5} with no "data" yields an
 * attachment with opeId null, an empty account list, contentEmpty false and extendInfo null.
 */
package com.netease.nimlib.v2.attachment.parser;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageNotificationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.message.AttachmentParser;
import com.netease.nimlib.v2.message.model.attachment.NotificationAttachment;
import com.netease.nimlib.v2.message.model.attachment.RawAttachment;
import com.netease.nimlib.v2.team.join.UpdatedTeamInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知消息解析
 */
public class NotificationAttachmentParser implements AttachmentParser {

    @Override
    public V2NIMMessageAttachment parse(@NonNull V2NIMMessageType messageType, String json) {
        if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // type stays null when "id" is absent. When "id" is present, the integer is converted
            // through typeOfValue, and a non-numeric value throws to the outer catch.
            V2NIMMessageNotificationType type = null;
            if (jsonObject.has("id")) {
                int typeValue = jsonObject.getInt("id");
                type = V2NIMMessageNotificationType.typeOfValue(typeValue);
            }
            String opeId = null;
            // accountList starts empty rather than null, so the attachment always receives a list
            // even when no ids are present.
            List<String> accountList = new ArrayList<>();
            boolean contentEmpty = false;
            UpdatedTeamInfo extendInfo = null;
            // This nested try keeps a bad "data" object from discarding the whole notification.
            // Errors here, including "data" not being an object, are handled by the inner catch
            // below.
            if (jsonObject.has("data")) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // When "data" exists but has no "attach", opeId becomes an empty string rather
                    // than null. Null is therefore left to mean that no "data" was read, or that
                    // the read failed.
                    if (data.has("attach")) {
                        opeId = data.getString("attach");
                    } else {
                        opeId = "";
                    }
                    // An "ids" array takes precedence, and the single "id" key is consulted only
                    // when "ids" is absent. Each array element is appended in order, so duplicates
                    // are kept.
                    if (data.has("ids")) {
                        JSONArray jsonArray = JsonUtils.getJsonArray(data, "ids");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String id = JsonUtils.getString(jsonArray, i);
                                accountList.add(id);
                            }
                        }
                    } else if (data.has("id")) {
                        accountList.add(JsonUtils.getString(data, "id"));
                    }
                    if (data.has("mute")) {
                        // Only a value of exactly 1 sets contentEmpty to true. Values such as 0 or
                        // 2 leave it false, and a non-numeric value throws into the inner catch.
                        contentEmpty = data.getInt("mute") == 1;
                    }
                    if (data.has("tinfo")) {
                        // optJSONObject returns null when "tinfo" is not an object. In that case
                        // extendInfo stays null rather than becoming an empty UpdatedTeamInfo.
                        JSONObject eInfoJson = data.optJSONObject("tinfo");
                        if (eInfoJson != null) {
                            extendInfo = new UpdatedTeamInfo();
                            String serverExtensionKey = "3";
                            String memberCountKey = "6";
                            String nameKey = "14";
                            String introKey = "15";
                            String announcementKey = "20";
                            String createTimeKey = "18";
                            String avatarKey = "19";
                            String joinModeKey = "16";
                            String agreeModeKey = "21";
                            String inviteModeKey = "22";
                            String updateInfoModeKey = "23";
                            String updateExtensionModeKey = "24";
                            String chatBannedModeKey = "101";
                            // The team info object uses numeric string keys. Each key that is
                            // present is copied to the setter its local variable names, and absent
                            // keys leave that field unset. Mode values go through their enum's
                            // typeOfValue, and a non-numeric value reaches it as 0 from optInt.
                            if (eInfoJson.has(serverExtensionKey)) {
                                extendInfo.setServerExtension(eInfoJson.optString(serverExtensionKey));
                            }
                            if (eInfoJson.has(memberCountKey)) {
                                extendInfo.setMemberCount(eInfoJson.optInt(memberCountKey));
                            }
                            if (eInfoJson.has(nameKey)) {
                                extendInfo.setName(eInfoJson.optString(nameKey));
                            }
                            if (eInfoJson.has(introKey)) {
                                extendInfo.setIntro(eInfoJson.optString(introKey));
                            }
                            if (eInfoJson.has(announcementKey)) {
                                extendInfo.setAnnouncement(eInfoJson.optString(announcementKey));
                            }
                            if (eInfoJson.has(createTimeKey)) {
                                extendInfo.setCreateTime(eInfoJson.optString(createTimeKey));
                            }
                            if (eInfoJson.has(avatarKey)) {
                                extendInfo.setAvatar(eInfoJson.optString(avatarKey));
                            }
                            if (eInfoJson.has(joinModeKey)) {
                                extendInfo.setJoinMode(V2NIMTeamJoinMode.typeOfValue(eInfoJson.optInt(joinModeKey)));
                            }
                            if (eInfoJson.has(agreeModeKey)) {
                                extendInfo.setAgreeMode(V2NIMTeamAgreeMode.typeOfValue(eInfoJson.optInt(agreeModeKey)));
                            }
                            if (eInfoJson.has(inviteModeKey)) {
                                extendInfo.setInviteMode(V2NIMTeamInviteMode.typeOfValue(eInfoJson.optInt(inviteModeKey)));
                            }
                            if (eInfoJson.has(updateInfoModeKey)) {
                                extendInfo.setUpdateInfoMode(V2NIMTeamUpdateInfoMode.typeOfValue(eInfoJson.optInt(updateInfoModeKey)));
                            }
                            if (eInfoJson.has(updateExtensionModeKey)) {
                                extendInfo.setUpdateExtensionMode(V2NIMTeamUpdateExtensionMode.typeOfValue(eInfoJson.optInt(updateExtensionModeKey)));
                            }
                            if (eInfoJson.has(chatBannedModeKey)) {
                                extendInfo.setChatBannedMode(V2NIMTeamChatBannedMode.typeOfValue(eInfoJson.optInt(chatBannedModeKey)));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Only opeId and contentEmpty are reset here. Ids already appended to
                    // accountList and any partially filled extendInfo are kept, and the method
                    // still returns a NotificationAttachment.
                    NimLog.e("V2NIMMessageNotificationAttachmentParser", "parseV2Attachment V2NIM_MESSAGE_TYPE_NOTIFICATION error", e);
                    opeId = null;
                    contentEmpty = false;
                }
            }
            return new NotificationAttachment(
                    type,
                    opeId,
                    accountList,
                    contentEmpty,
                    extendInfo
            );
        } catch (Throwable e) {
            // Malformed top-level JSON or a non-numeric "id" lands here. The original json string
            // is preserved as a RawAttachment.
            NimLog.e("V2NIMMessageNotificationAttachmentParser", "parser error", e);
            return new RawAttachment(json);
        }
    }
}
