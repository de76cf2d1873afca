/*
 * Static, stateless helpers that turn QChat params and messages into SparseValueMap packets keyed
 * by integer tags, and turn some packets and JSON strings back into params and models. Optional
 * values are written only when non-null, mostly through putLong or explicit checks, so the packet
 * simply lacks that tag. Maps and lists are flattened to JSON strings, and booleans to 1 or 0.
 * Update, revoke, delete and quick-comment packets all start from messageId, so the four
 * identifying tags are the same in each.
 */
package com.netease.nimlib.qchat;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatMuteHistoryInfoImpl;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelTokenParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatUpdateRTCChannelInfoParam;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.model.QChatMuteHistoryInfo;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetLastMessageOfChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMentionedMeMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetQuickCommentsParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatRevokeMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchMsgByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendTypingEventParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateSystemNotificationParam;
import com.netease.nimlib.session.IMMessageImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 消息转换类
 * <p>
 * Also the packets of the QChat requests, from their params, and what replies hold back into
 * models. The tags of each packet are listed where it is built; role permissions travel as a JSON
 * object from the resource's value to the option's value.
 */
public class QChatMessageConverter {


    /**
     * Returns null for null. The session id is the channel id as a decimal string, so channel 42
     * gives "42", and the session type is always QChat.
     */
    public static IMMessage toIMMessage(QChatMessageImpl message) {

        if (message == null) {
            return null;
        }

        IMMessageImpl imMessage = new IMMessageImpl();
        imMessage.setSessionId(message.getQChatChannelId() + "");
        imMessage.setSessionType(SessionTypeEnum.QChat);
        imMessage.setDirect(message.getDirect());
        imMessage.setFromAccount(message.getFromAccount());
        imMessage.setTime(message.getTime());
        imMessage.setMsgType(message.getMsgType());
        imMessage.setContent(message.getContent());
        imMessage.setAttachment(message.getAttachment());
        imMessage.setUuid(message.getUuid());
        imMessage.setServerId(message.getMsgIdServer());
        imMessage.setRemoteExtension(message.getRemoteExtension());
        imMessage.setStatus(message.getStatus());
        // The IM message keeps no client type, push, config, env or subtype fields: those stay on
        // the QChat message.

        return imMessage;
    }

    //------------------------ role permissions ------------------------

    public static String convertResourceAuths(Map<QChatRoleResource, QChatRoleOption> auths) {
        // Each entry becomes a key holding the resource's value in decimal, mapped to the option's
        // value. A null map gives "{}", and an entry that throws while being written is skipped.
        JSONObject json = new JSONObject();
        if (auths != null) {
            for (Map.Entry<QChatRoleResource, QChatRoleOption> entry : auths.entrySet()) {
                try {
                    json.put(String.valueOf(entry.getKey().value()), entry.getValue().getValue());
                } catch (Exception ignored) {
                    // keys are plain numbers
                }
            }
        }
        return json.toString();
    }

    /**
     * An unknown resource value stands as a resource of its own; text that isn't such a JSON
     * object gives an empty map.
     */
    public static Map<QChatRoleResource, QChatRoleOption> toResourceAuths(String json) {
        // LinkedHashMap keeps the order in which the JSON keys are read.
        Map<QChatRoleResource, QChatRoleOption> auths = new LinkedHashMap<>();
        if (TextUtils.isEmpty(json)) {
            return auths;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getInt fails on a non-number value and Integer.parseInt fails on a non-number
                // key; either one ends the loop in the catch, keeping the entries read before it.
                QChatRoleOption option = QChatRoleOption.typeOfValue(object.getInt(key));
                // Option values that typeOfValue does not know are skipped rather than stored as
                // null.
                if (option != null) {
                    auths.put(QChatRoleResource.getByValue(Integer.parseInt(key)), option);
                }
            }
        } catch (Exception ignored) {
            // not a permission object
        }
        return auths;
    }

    /**
     * The anti-spam business: 1 its id.
     */
    public static SparseValueMap convertAntiSpamConfig(QChatAntiSpamConfig config) {
        SparseValueMap property = new SparseValueMap();
        // config must not be null; its business id is written as given.
        property.putString(1, config.getAntiSpamBusinessId());
        return property;
    }

    //------------------------ messages ------------------------

    /**
     * The message as the server reads it, with the tags QChatMessageImpl reads back.
     */
    public static SparseValueMap toPacket(QChatMessageImpl message) {
        // Booleans go as 1 or 0, and a null message type goes as 0. The extension, push payload
        // and mentioned list are written as JSON strings only when present.
        SparseValueMap p = new SparseValueMap();
        p.put(1, message.getQChatServerId());
        p.put(2, message.getQChatChannelId());
        p.put(3, message.getFromAccount());
        p.put(9, message.getMsgType() == null ? 0 : message.getMsgType().getValue());
        p.put(10, message.getContent());
        p.put(11, message.getAttach(true));
        if (message.getRemoteExtension() != null) {
            // new JSONObject on the map turns the extension into a JSON string, for example
            // {"k":"v"}.
            p.put(12, new JSONObject(message.getRemoteExtension()).toString());
        }
        p.put(13, message.getUuid());
        p.put(15, message.isResend() ? 1 : 0);
        p.put(16, message.getServerStatus());
        if (message.getPushPayload() != null) {
            p.put(17, new JSONObject(message.getPushPayload()).toString());
        }
        p.put(18, message.getPushContent());
        if (message.getMentionedAccidList() != null) {
            p.put(19, new JSONArray(message.getMentionedAccidList()).toString());
        }
        p.put(20, message.isMentionedAll() ? 1 : 0);
        p.put(21, message.getEnv());
        // Each refer takes four tags in a row: the reply refer uses 23 to 26 and the thread refer
        // 27 to 30.
        putRefer(p, 23, message.getReplyRefer());
        putRefer(p, 27, message.getThreadRefer());
        p.put(100, message.isHistoryEnable() ? 1 : 0);
        p.put(101, message.isPushEnable() ? 1 : 0);
        p.put(102, message.isNeedBadge() ? 1 : 0);
        p.put(103, message.isNeedPushNick() ? 1 : 0);
        p.put(105, message.isRouteEnable() ? 1 : 0);
        return p;
    }

    private static void putRefer(SparseValueMap p, int tag, QChatMessageRefer refer) {
        // A null refer leaves all four tags out.
        if (refer != null) {
            p.put(tag, refer.getFromAccount());
            p.put(tag + 1, refer.getTime());
            p.put(tag + 2, refer.getMsgIdServer());
            p.put(tag + 3, refer.getUuid());
        }
    }

    /**
     * A message query: 1 server, 2 channel, 3 from time, 4 to time, 5 message to leave out,
     * 6 limit, 7 newest first when 1.
     */
    public static SparseValueMap convert(QChatGetMessageHistoryParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getServerId());
        p.put(2, param.getChannelId());
        putLong(p, 3, param.getFromTime());
        putLong(p, 4, param.getToTime());
        putLong(p, 5, param.getExcludeMessageId());
        // Limit and order are left out when null, while server and channel are always written.
        if (param.getLimit() != null) {
            p.put(6, param.getLimit());
        }
        if (param.isReverse() != null) {
            // true gives 1 and false gives 0; toGetMessageHistoryParam reads only 1 as true.
            p.put(7, param.isReverse() ? 1 : 0);
        }
        return p;
    }

    /**
     * Reverses convert for a history query. Tags 1 and 2 fill the constructor, and each optional
     * tag is set only when present, so a missing tag leaves the param's own value.
     */
    public static QChatGetMessageHistoryParam toGetMessageHistoryParam(SparseValueMap p) {
        QChatGetMessageHistoryParam param = new QChatGetMessageHistoryParam(p.getLong(1), p.getLong(2));
        if (p.has(3)) {
            param.setFromTime(p.getLong(3));
        }
        if (p.has(4)) {
            param.setToTime(p.getLong(4));
        }
        if (p.has(5)) {
            param.setExcludeMessageId(p.getLong(5));
        }
        if (p.has(6)) {
            param.setLimit(p.getInteger(6));
        }
        if (p.has(7)) {
            param.setReverse(p.getInteger(7) == 1);
        }
        return param;
    }

    /**
     * A null value leaves the tag out instead of writing it.
     */
    private static void putLong(SparseValueMap p, int tag, Long value) {
        if (value != null) {
            p.put(tag, value);
        }
    }

    /**
     * What an update, revoke or delete adds: 1 postscript, 2 extension, 3 push content, 4 push
     * payload, 5 routed when 1, 6 env.
     */
    public static SparseValueMap convert(QChatUpdateParam param) {
        // Postscript, extension, push content and env are written as given. The push payload goes
        // only when non-null, as JSON, and route enable goes as 1 or 0.
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getPostscript());
        p.put(2, param.getExtension());
        p.put(3, param.getPushContent());
        if (param.getPushPayload() != null) {
            p.put(4, new JSONObject(param.getPushPayload()).toString());
        }
        p.put(5, param.isRouteEnable() ? 1 : 0);
        p.put(6, param.getEnv());
        return p;
    }

    /**
     * The message an update names, with the message's tags (1 server, 2 channel, 7 time, 14 server
     * id) and what changes (10 body, 12 extension, 16 status, 33 sub type).
     */
    public static SparseValueMap convert(QChatUpdateMessageParam param) {
        // Starts from the identifying tags and adds the new body; extension, status and sub type
        // are added only when non-null.
        SparseValueMap p = messageId(param.getServerId(), param.getChannelId(), param.getTime(), param.getMsgIdServer());
        p.put(10, param.getBody());
        if (param.getExtension() != null) {
            p.put(12, new JSONObject(param.getExtension()).toString());
        }
        if (param.getServerStatus() != null) {
            p.put(16, param.getServerStatus());
        }
        if (param.getSubType() != null) {
            p.put(33, param.getSubType());
        }
        return p;
    }

    public static SparseValueMap convert(QChatRevokeMessageParam param) {
        // Carries only the four identifying tags.
        return messageId(param.getServerId(), param.getChannelId(), param.getTime(), param.getMsgIdServer());
    }

    public static SparseValueMap convert(QChatDeleteMessageParam param) {
        return messageId(param.getServerId(), param.getChannelId(), param.getTime(), param.getMsgIdServer());
    }

    /**
     * Shared by update, revoke, delete and quick comment, so each of them names a message the same
     * way.
     */
    private static SparseValueMap messageId(long serverId, long channelId, long time, long msgIdServer) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, serverId);
        p.put(2, channelId);
        p.put(7, time);
        p.put(14, msgIdServer);
        return p;
    }

    /**
     * 1 server, 2 channel, 3 read up to this time.
     */
    public static SparseValueMap convert(QChatMarkMessageReadParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getServerId());
        p.put(2, param.getChannelId());
        p.put(3, param.getAckTimestamp());
        return p;
    }

    /**
     * A system notification's update: 1 server id, 2 type, 3 body, 4 extension, 5 status.
     */
    public static SparseValueMap convert(QChatUpdateSystemNotificationParam param) {
        SparseValueMap p = new SparseValueMap();
        // Server id, type, body and extension are always written; status is written only when
        // non-null.
        p.put(1, param.getMsgIdServer());
        p.put(2, param.getMsgType());
        p.put(3, param.getBody());
        p.put(4, param.getExtension());
        if (param.getStatus() != null) {
            p.put(5, param.getStatus());
        }
        return p;
    }

    /**
     * A quick comment added (or removed): the message's tags (1 server, 2 channel, 3 sender,
     * 7 time, 14 server id), 4 the comment's type, 5 1 to add and 2 to remove.
     */
    public static SparseValueMap convert(QChatQuickCommentParam param, boolean add) {
        // commentMessage must not be null; all of its tags come from the message rather than from
        // the param.
        QChatMessage message = param.getCommentMessage();
        SparseValueMap p = messageId(message.getQChatServerId(), message.getQChatChannelId(), message.getTime(), message.getMsgIdServer());
        p.put(3, message.getFromAccount());
        p.put(4, param.getType());
        // add true gives 1, and false gives 2.
        p.put(5, add ? 1 : 2);
        return p;
    }

    /**
     * 1 server, 2 channel, 3 the messages' server ids as a JSON array.
     */
    public static SparseValueMap toProperty(QChatGetQuickCommentsParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getServerId());
        p.put(2, param.getChannelId());
        // msgList must not be null. The ids keep list order, so messages with server ids 7 and 9
        // give "[7,9]".
        JSONArray ids = new JSONArray();
        for (QChatMessage message : param.getMsgList()) {
            ids.put(message.getMsgIdServer());
        }
        p.put(3, ids.toString());
        return p;
    }

    /**
     * 1 server, 2 the channels as a JSON array.
     */
    public static SparseValueMap convert(QChatGetLastMessageOfChannelsParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getServerId());
        // channelIds must not be null; [1,2] gives the string "[1,2]".
        p.put(2, new JSONArray(param.getChannelIds()).toString());
        return p;
    }

    /**
     * 1 keyword, 2 server, 3 channels, 4 senders and 5 message types as JSON arrays, 6 and 7 the
     * time range, 8 limit, 9 order, 10 cursor.
     */
    public static SparseValueMap convert(QChatSearchMsgByPageParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getKeyword());
        p.put(2, param.getServerId());
        // Each list goes as a JSON array string only when non-null.
        if (param.getChannelIds() != null) {
            p.put(3, new JSONArray(param.getChannelIds()).toString());
        }
        if (param.getFromAccids() != null) {
            p.put(4, new JSONArray(param.getFromAccids()).toString());
        }
        if (param.getMsgTypes() != null) {
            p.put(5, new JSONArray(param.getMsgTypes()).toString());
        }
        putLong(p, 6, param.getFromTime());
        putLong(p, 7, param.getToTime());
        if (param.getLimit() != null) {
            p.put(8, param.getLimit());
        }
        if (param.getSort() != null) {
            // Sort goes as its enum value; the cursor, like the keyword, is written even when
            // null.
            p.put(9, param.getSort().getValue());
        }
        p.put(10, param.getCursor());
        return p;
    }

    /**
     * 1 server, 2 channel, 3 the time to go back from, 4 limit.
     */
    public static SparseValueMap convert(QChatGetMentionedMeMessagesParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getServerId());
        p.put(2, param.getChannelId());
        // Timetag and limit are left out when null.
        putLong(p, 3, param.getTimetag());
        if (param.getLimit() != null) {
            p.put(4, param.getLimit());
        }
        return p;
    }

    /**
     * A typing event goes as a custom system notification to the channel (the tags of
     * QChatSendSystemNotificationRequest: 1 to the channel, 2 server, 3 channel, 11 type, 12 id,
     * 16 extension).
     */
    public static SparseValueMap convert(QChatSendTypingEventParam param) {
        SparseValueMap p = new SparseValueMap();
        // Tags 1 and 11 are fixed, so every typing event is sent the same way; only the ids, uuid
        // and extension vary.
        p.put(1, 2);
        p.put(2, param.getServerId());
        p.put(3, param.getChannelId());
        p.put(11, 100);
        p.put(12, param.getUuid());
        if (param.getExtension() != null) {
            p.put(16, new JSONObject(param.getExtension()).toString());
        }
        return p;
    }

    //------------------------ RTC channels ------------------------

    /**
     * 1 the device asking for the token.
     */
    public static SparseValueMap convert(QChatGetRTCChannelTokenParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getDeviceId());
        return p;
    }

    /**
     * 1 server, 2 channel.
     */
    public static SparseValueMap convert(QChatGetRTCChannelInfoParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getServerId());
        p.put(2, param.getChannelId());
        return p;
    }

    /**
     * Uses the same two tags as the RTC info query.
     */
    public static SparseValueMap convert(QChatGetRTCChannelOnlineMembersParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getServerId());
        p.put(2, param.getChannelId());
        return p;
    }

    /**
     * 1 server, 2 channel, 3 the room's settings as JSON.
     */
    public static SparseValueMap convert(QChatUpdateRTCChannelInfoParam param) {
        SparseValueMap p = new SparseValueMap();
        p.put(1, param.getServerId());
        p.put(2, param.getChannelId());
        // rtcChannelInfo must not be null. Limit, audio and video go into one JSON object under
        // those keys, and a failing put is ignored, keeping the keys written before it.
        JSONObject info = new JSONObject();
        try {
            info.put("limit", param.getRtcChannelInfo().getLimit());
            info.put("audio", param.getRtcChannelInfo().getAudio());
            info.put("video", param.getRtcChannelInfo().getVideo());
        } catch (Exception ignored) {
            // plain values
        }
        p.put(3, info.toString());
        return p;
    }

    //------------------------ replies ------------------------

    public static QChatMuteHistoryInfo toMuteHistoryInfo(SparseValueMap property) {
        // Reading is done by QChatMuteHistoryInfoImpl.fromProperty.
        return QChatMuteHistoryInfoImpl.fromProperty(property);
    }
}
