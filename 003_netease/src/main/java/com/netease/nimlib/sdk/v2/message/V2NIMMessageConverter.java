/*
 * Turns a MessageImpl into a flat JSON string whose keys are numeric strings, and rebuilds a
 * MessageImpl from such a string. messageSerialization writes each field under a fixed key,
 * encoding booleans as 1 or 0 and nested configs as extra top-level keys. messageDeserialization
 * reads each key inside its own try block and returns null as soon as any present value cannot be
 * read. The conversation type, receiver and sender must be read before the other fields, because
 * sessionIdOfMsg derives the session id from them and from the account currently logged in. The
 * message type and subtype must also come before the attachment.
 */
package com.netease.nimlib.sdk.v2.message;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageStreamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.TimeConsumingStatistics;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.ai.AiProtocolTransfer;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;
import com.netease.nimlib.v2.message.AttachmentCreator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper with only static methods, so callers use it without an instance. The key
 * numbers used by the writer and the reader must stay in step: a key renamed on one side silently
 * drops that field on the other side.
 */
public class V2NIMMessageConverter {

    private static final String TAG = "V2NIMMessageConverter";

    /**
     *  转换为符合旧版消息序列化格式的数据
     *
     * @param message 消息
     * @return 序列化后的数据
     */
    public static String messageSerialization(V2NIMMessage message) {
        // A null message gives null rather than an empty JSON object, so callers must handle a
        // null string.
        if (message == null) {
            return null;
        }
        // Only MessageImpl instances are accepted. Any other V2NIMMessage makes this cast throw
        // ClassCastException, which the JSONException handler below does not catch.
        MessageImpl msg = (MessageImpl) message;
        // The object is created outside the try block, so a JSONException thrown midway still
        // returns the keys written before it. With org.json, putting a null object value removes
        // the key, so null getters simply leave their key out, and the reader's has() checks then
        // skip those fields.
        JSONObject jsonObject = new JSONObject();
        try {
            // 会话类型
            jsonObject.put("0", msg.getConversationTypeV1().getValue());
            // 接收方 accid
            jsonObject.put("1", msg.getReceiverId());
            // 发送方 accid
            jsonObject.put("2", msg.getSenderId());
            // 发送端类型
            jsonObject.put("4", msg.getV1FromClientType());
            // 发送方昵称
            jsonObject.put("6", msg.getFromNick());
            // 消息创建时间
            jsonObject.put("7", msg.getCreateTime());
            // 消息类型
            if (msg.getMessageType() != null) {
                // With no type written, the reader leaves messageType null, and that null is what
                // AttachmentCreator later receives.
                jsonObject.put("8", msg.getMessageType().getValue());
            }
            // 消息文本
            jsonObject.put("9", msg.getText());
            // 消息附件
            String attachment = msg.getAttachmentText();
            // An empty attachment string is treated like null, so key 10 is absent and the reader
            // sets no attachment.
            if (!TextUtils.isEmpty(attachment)) {
                jsonObject.put("10", attachment);
            }
            // 客户端消息 ID
            jsonObject.put("11", msg.getMessageClientId());
            // 服务端消息 ID
            jsonObject.put("12", msg.getServerIdLong());
            // 服务端扩展字段
            jsonObject.put("15", msg.getServerExtension());
            // 推送配置
            V2NIMMessagePushConfig pushConfig = msg.getPushConfig();
            // With no push config, keys 107, 16, 17, 110, 18, 19 and 20 are all absent. The reader
            // still builds a push config from the builder's defaults.
            if (pushConfig != null) {
                // 推送开关
                jsonObject.put("107", pushConfig.isPushEnabled() ? 1 : 0);
                // 推送载荷
                jsonObject.put("16", pushConfig.getPushPayload());
                // 推送内容
                jsonObject.put("17", pushConfig.getPushContent());
                // 推送是否需要带上昵称
                jsonObject.put("110", pushConfig.isPushNickEnabled() ? 1 : 0);
                // 强推指定用户 Id
                List<String> forcePushAccountIds = pushConfig.getForcePushAccountIds();
                // A null list omits key 18. An empty list is still written, in whatever form
                // toJsonString gives it.
                if (forcePushAccountIds != null) {
                    // The list is written only when non-null, after JsonUtils.toJsonString converts it to a string.
                    // The reader turns it back with JsonUtils.parseStringList.
                    jsonObject.put("18", JsonUtils.toJsonString(forcePushAccountIds));
                }
                // 强推文案
                jsonObject.put("19", pushConfig.getForcePushContent());
                // 强推开关
                jsonObject.put("20", pushConfig.isForcePush() ? 1 : 0);
            }
            // 反垃圾配置
            V2NIMMessageAntispamConfig antispamConfig = msg.getAntispamConfig();
            if (antispamConfig != null) {
                // 自定义反垃圾处理内容
                if (antispamConfig.getAntispamCustomMessage() != null) {
                    // Key 21 records whether a custom antispam message exists, but the reader
                    // never reads it. On the reading side, only the presence of key 22 decides.
                    jsonObject.put("21", 1);
                    jsonObject.put("22", antispamConfig.getAntispamCustomMessage());
                } else {
                    // Writing 0 here keeps key 21 present even without a custom message, although
                    // nothing in messageDeserialization depends on it.
                    jsonObject.put("21", 0);
                }
                // 反垃圾业务id
                jsonObject.put("23", antispamConfig.getAntispamBusinessId());
                // 反垃圾开关
                jsonObject.put("25", antispamConfig.isAntispamEnabled() ? 1 : 0);
                // 作弊标识
                jsonObject.put("42", antispamConfig.getAntispamCheating());
                // 反垃圾扩展字段
                jsonObject.put("44", antispamConfig.getAntispamExtension());
            }
            // 消息配置
            V2NIMMessageConfig messageConfig = msg.getMessageConfig();
            if (messageConfig != null) {
                // 是否需要发送已读回执
                if (messageConfig.isReadReceiptEnabled()) {
                    // Key 26 is written only when read receipts are on. A false value therefore
                    // round-trips as whatever default V2NIMMessageConfigBuilder gives, not as an
                    // explicit false.
                    jsonObject.put("26", 1);
                }
                // 发消息时，是否需要更新会话
                jsonObject.put("28", messageConfig.isLastMessageUpdateEnabled() ? 1 : 0);
                // 是否需要存储云端历史
                jsonObject.put("100", messageConfig.isHistoryEnabled() ? 1 : 0);
                // 是否需要存储云端会话
                jsonObject.put("101", messageConfig.isRoamingEnabled() ? 1 : 0);
                // 是否需要同步收件设备
                jsonObject.put("102", messageConfig.isOnlineSyncEnabled() ? 1 : 0);
                // 是否需要离线消息推送
                jsonObject.put("108", messageConfig.isOfflineEnabled() ? 1 : 0);
                // 是否需要计入未读数
                jsonObject.put("109", messageConfig.isUnreadEnabled() ? 1 : 0);
            }
            // 回复消息来源
            MessageReferImpl threadReply = (MessageReferImpl) msg.getThreadReply();
            // The cast is needed to reach getServerIdLong. A thread reply that is not a
            // MessageReferImpl throws ClassCastException, which the JSONException handler does not
            // catch. Keys 29 to 33 carry the reply source.
            if (threadReply != null) {
                // 发送方 Id
                jsonObject.put("29", threadReply.getSenderId());
                // 接收方 Id
                jsonObject.put("30", threadReply.getReceiverId());
                // 发送时间
                jsonObject.put("31", threadReply.getCreateTime());
                // 服务端消息 Id
                jsonObject.put("32", threadReply.getServerIdLong());
                // 客户端消息 Id
                jsonObject.put("33", threadReply.getMessageClientId());
            }
            // 话题消息
            MessageReferImpl threadRoot = (MessageReferImpl) msg.getThreadRoot();
            // Same layout as the reply block, using keys 34 to 38. The conversation type and
            // session id of the reference are not stored, because the reader copies them from the
            // enclosing message.
            if (threadRoot != null) {
                // 发送方 Id
                jsonObject.put("34", threadRoot.getSenderId());
                // 接收方 Id
                jsonObject.put("35", threadRoot.getReceiverId());
                // 发送时间
                jsonObject.put("36", threadRoot.getCreateTime());
                // 服务端消息 Id
                jsonObject.put("37", threadRoot.getServerIdLong());
                // 客户端消息 Id
                jsonObject.put("38", threadRoot.getMessageClientId());
            }
            // 主题 TAG
            if (!TextUtils.isEmpty(msg.getTopicTag())) {
                // An empty topic tag is written nowhere, so the reader leaves the topic tag unset.
                jsonObject.put("68", msg.getTopicTag());
            }
            // 消息删除标记
            jsonObject.put("39", msg.isDeleted() ? 1 : 0);
            // 发送回调扩展字段
            jsonObject.put("40", msg.getCallbackExtension());
            // 自定义消息类型
            jsonObject.put("41", msg.getSubType());
            // 发送耗时
            TimeConsumingStatistics timeConsumingStatistics = msg.getTimeConsumingStatistics();
            if (timeConsumingStatistics != null) {
                // The reader rebuilds the statistics with TimeConsumingStatistics.fromJson from this same string.
                jsonObject.put("46", timeConsumingStatistics.toJson().toString());
            }
            // 机器人消息内容
            V2NIMMessageRobotConfig robotConfig = msg.getRobotConfig();
            if (robotConfig != null) {
                // 机器人消息 function
                jsonObject.put("47", robotConfig.getFunction());
                // 机器人消息 topic
                jsonObject.put("48", robotConfig.getTopic());
                // 机器人自定义内容
                jsonObject.put("49", robotConfig.getCustomContent());
                // 机器人 accid
                jsonObject.put("50", robotConfig.getAccountId());
            }
            // 路由配置
            V2NIMMessageRouteConfig routeConfig = msg.getRouteConfig();
            if (routeConfig != null) {
                // 消息是否需要路由
                jsonObject.put("105", routeConfig.isRouteEnabled() ? 1 : 0);
                // 消息路由环境
                jsonObject.put("43", routeConfig.getRouteEnvironment());
            }
            // 消息接受者是否在本地黑名单中
            jsonObject.put("106", msg.isBlocked() ? 1 : 0);
            // AI 配置
            V2NIMMessageAIConfig aiConfig = msg.getAIConfig();
            // ragList is shared by the AI config and stream config blocks below. Whichever block
            // runs last decides what key 66 holds.
            List ragList = null;
            if (aiConfig != null) {
                // AI 账号的 accountId
                jsonObject.put("56", aiConfig.getAccountId());
                V2NIMMessageAIStatus aiStatus = aiConfig.getAIStatus();
                if (aiStatus != null) {
                    // A null AI status omits key 55. On reading, optInt then gives 0, which goes
                    // to V2NIMMessageAIStatus.typeOfValue.
                    jsonObject.put("55", aiStatus.getValue());
                }
                // 是否是流式消息
                jsonObject.put("65", aiConfig.isAIStream() ? 1 : 0);
                // 流式消息状态
                jsonObject.put("67", aiConfig.getAIStreamStatus().getValue());
                // RAG
                ragList = aiConfig.getAIRAGs();
            }
            // 流式消息配置
            V2NIMMessageStreamConfig streamConfig = msg.getStreamConfig();
            // Runs after the AI block and overwrites keys 65, 67 and the rag list. Example: an AI
            // config with isAIStream false plus a stream config writes 65 as 1, with 67 set from
            // the stream status.
            if (streamConfig != null) {
                jsonObject.put("65", 1);
                jsonObject.put("67", streamConfig.getStatus().getValue());
                // RAG
                ragList = streamConfig.getRags();
            }
            // Key 66 is written even when neither config is present. In that case ragList is still
            // null and goes to ragInfosToJson as null.
            jsonObject.put("66", AiProtocolTransfer.ragInfosToJson(ragList));

            // Only a positive error code is stored. Zero or a negative value leaves key 61 out, so
            // the reader does not call setAiErrorCode.
            if (msg.getAiErrorCodeValue() > 0) {
                // AI 错误码
                jsonObject.put("61", msg.getAiErrorCodeValue());
            }

            long modifyTime = msg.getModifyTime();
            // A modify time of zero or less is treated as "never modified" and omitted, just like
            // an empty modifier account id below.
            if (modifyTime > 0) {
                //修改时间戳
                jsonObject.put("62", modifyTime);
            }
            String modifyAccountId = msg.getModifyAccountId();
            if (!TextUtils.isEmpty(modifyAccountId)) {
                //修改人 accid
                jsonObject.put("63", modifyAccountId);
            }
        } catch (JSONException e) {
            // The exception is only logged. The method still returns the partially filled object's
            // string rather than null.
            NimLog.error(TAG, "messageSerialization JSONException: " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 根据 JSON 中的数据转换为 V2NIMMessage 对象
     *
     * @param jsonStr JSON 字符串
     * @return V2NIMMessage = null，非法消息
     */
    public static V2NIMMessage messageDeserialization(String jsonStr) {
        // Null or empty input is rejected before parsing, giving the same null that marks any
        // invalid message.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JSONObject info = null;

        try {
            // Text that is not a JSON object is logged in full and rejected with null.
            info = new JSONObject(jsonStr);
        } catch (Throwable throwable) {
            NimLog.e(TAG, "messageDeserialization exception, msg format error, msg = " + jsonStr, throwable);
            return null;
        }
        // Fields are copied onto this message one key at a time. Any failure returns null, so a
        // partially filled message never reaches the caller.
        MessageImpl message = new MessageImpl();

        // The value -1 marks "no key 0". sessionIdOfMsg then falls through to its last branch and
        // uses the receiver id, and conversationType stays null.
        int sessionTypeInt = -1;
        V2NIMConversationType conversationType = null;

        try {
            if (info.has("0")) {
                sessionTypeInt = info.getInt("0");
                // Two-step mapping: the stored integer becomes a SessionTypeEnum, then the V2
                // conversation type. An exception from either step rejects the whole message.
                conversationType = MessageConverter.toConversationType(SessionTypeEnum.typeOfValue(sessionTypeInt));
                message.setConversationType(conversationType);
            }
        } catch (Throwable e) {
            // info.opt logs the raw stored value whatever its JSON type, because getInt has
            // already failed.
            NimLog.e(TAG, "messageDeserialization exception, conversationType error, conversationType = " + info.opt("0"), e);
            return null;
        }

        // Kept as a local as well as set on the message, because sessionIdOfMsg needs it after the
        // sender is read.
        String receiverId = null;
        try {
            if (info.has("1")) {
                receiverId = info.getString("1");
                message.setReceiverId(receiverId);                    // 接收方账号
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, receiverId error, receiverId = " + info.opt("1"), e);
            return null;
        }

        String senderId = null;
        try {
            if (info.has("2")) {
                senderId = info.getString("2");
                message.setSenderId(senderId);                      // 发送方账号
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, senderId error,senderId = " + info.opt("2"), e);
            return null;
        }

        // This call must follow the reads of keys 0, 1 and 2. The session id depends on
        // NimConfig.getAccount(), so the same JSON can give different session ids under different
        // logged-in accounts, and none when no account is set.
        String sessionId = sessionIdOfMsg(sessionTypeInt, senderId, receiverId, NimConfig.getAccount());
        message.setSessionId(sessionId);
        // The conversation id combines the derived session id with the conversation type read from
        // key 0. Both may be null when those keys were missing.
        message.setConversationId(V2NIMConversationIdUtil.conversationId(sessionId, conversationType));

        try {
            if (info.has("4")) {
                // Keys 4, 6, 7, 9, 11, 12 and 15 each follow one pattern. Absent means unset, and
                // a value of the wrong type rejects the message.
                message.setFromClientType(info.getInt("4")); // 发送端类型
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, fromClientType error, fromClientType = " + info.opt("4"), e);
            return null;
        }

        try {
            if (info.has("6")) {
                message.setFromNick(info.getString("6")); // 发送方昵称
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, fromNick error, fromNick = " + info.opt("6"), e);
            return null;
        }

        try {
            if (info.has("7")) {
                message.setCreateTime(info.getLong("7")); // 发送时间戳
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, createTime error, createTime = " + info.opt("7"), e);
            return null;
        }

        // Held in a local so the attachment step below can choose the attachment class by type.
        V2NIMMessageType messageType = null;

        try {
            if (info.has("8")) {
                int typeValue = info.getInt("8");
                // The integer is mapped through V2NIMMessageType.typeOfValue. Any exception from
                // that lookup is caught below and rejects the message.
                messageType = V2NIMMessageType.typeOfValue(typeValue);
                message.setMessageType(messageType); // 消息类型
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageType error, messageType = " + info.opt("8"), e);
            return null;
        }

        try {
            if (info.has("9")) {
                message.setText(info.getString("9")); // 文本消息
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, text error, text = " + info.opt("9"), e);
            return null;
        }

        // Key 41 is read before key 10 because createAttachment needs the subtype. When absent,
        // subType stays 0 and is passed on as 0.
        int subType = 0;
        try {
            if (info.has("41")) {
                subType = info.getInt("41");
                message.setSubType(subType);
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, subtype error, subtype = " + info.opt("41"), e);
            return null;
        }

        try {
            if (info.has("10")) {
                String attachStr = info.getString("10");
                // AttachmentCreator builds the attachment from the stored text using the type and
                // subtype read above. An exception thrown while creating it rejects the whole
                // message.
                message.setAttachment(AttachmentCreator.getInstance().createAttachment(messageType, subType, attachStr));
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, attachment error, attachment = " + info.opt("10"), e);
            return null;
        }

        try {
            if (info.has("11")) {
                message.setMessageClientId(info.getString("11")); // 消息客户端 Id
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageClientId error, messageClientId = " + info.opt("11"), e);
            return null;
        }

        try {
            if (info.has("12")) {
                // Key 12 holds the server id as a number. It is read as long, to match
                // getServerIdLong on the writing side.
                message.setServerIdValue(info.getLong("12")); // 消息服务端 Id
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageServerId error, messageServerId = " + info.opt("12"), e);
            return null;
        }

        try {
            if (info.has("15")) {
                message.setServerExtension(info.getString("15")); // 消息服务端扩展
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, serverExtension error, serverExtension = " + info.opt("15"), e);
            return null;
        }
        // 推送配置转换
        V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder pushBuilder = V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder.builder();

        try {
            if (info.has("107")) {
                // Only exactly 1 counts as true. Example: a stored 2 or 0 both give false, while a
                // non-integer value throws and rejects the message.
                pushBuilder.withPushEnabled((info.getInt("107") == 1)); // 是否需要推送
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, pushConfig error, pushEnable = " + info.opt("107"), e);
            return null;
        }

        try {
            if (info.has("16")) {
                pushBuilder.withPayload(info.getString("16")); // 推送的附加信息
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, pushConfig error, pushPayload = " + info.opt("16"), e);
            return null;
        }

        try {
            if (info.has("17")) {
                pushBuilder.withContent(info.getString("17")); // 推送文本
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, pushConfig error, pushContent = " + info.opt("17"), e);
            return null;
        }

        try {
            if (info.has("110")) {
                pushBuilder.withPushNickEnabled((info.getInt("110") == 1)); // 是否需要推送昵称
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, pushConfig error, needPushNick = " + info.opt("110"), e);
            return null;
        }

        try {
            if (info.has("19")) {
                pushBuilder.withForcePushContent(info.getString("19")); // 强推文案
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, pushConfig error, forcePushContent = " + info.opt("19"), e);
            return null;
        }

        try {
            if (info.has("20")) {
                pushBuilder.withForcePush((info.getInt("20") == 1)); // 是否强推
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, pushConfig error, isForcePush = " + info.opt("20"), e);
            return null;
        }

        try {
            if (info.has("18")) {
                // optString returns an empty string for a missing or null value, so an empty list
                // leaves the force-push account ids unset and JsonUtils.parseStringList is not called.
                String forNicePushList = info.optString("18");
                if (!TextUtils.isEmpty(forNicePushList)) {
                    // Key 18 holds a JSON list in string form, written by JsonUtils.toJsonString.
                    // A string that parseStringList cannot handle is caught below and rejects the
                    // message.
                    pushBuilder.withForcePushAccountIds(JsonUtils.parseStringList(forNicePushList)); // 强推列表
                }
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, pushConfig error, forcePushList = " + info.opt("18"), e);
            return null;
        }

        // Set unconditionally, so a deserialized message carries a push config even when the JSON
        // held no push keys.
        message.setPushConfig(pushBuilder.build());

        // 反垃圾配置
        V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder antispamBuilder = V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder.builder();

        try {
            if (info.has("22")) {
                antispamBuilder.withAntispamCustomMessage(info.getString("22")); // 自定义反垃圾信息
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, antispamConfig error, antispamCustomMessage = " + info.opt("22"), e);
            return null;
        }

        try {
            if (info.has("25")) {
                antispamBuilder.withAntispamEnabled((info.getInt("25") == 1)); // 是否需要反垃圾
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, antispamConfig error, antispamEnabled = " + info.opt("25"), e);
            return null;
        }

        try {
            if (info.has("23")) {
                antispamBuilder.withAntispamBusinessId(info.getString("23")); // 反垃圾业务id
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, antispamConfig error, antispamBusinessId = " + info.opt("23"), e);
            return null;
        }

        try {
            if (info.has("42")) {
                antispamBuilder.withAntispamCheating(info.getString("42"));
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, antispamConfig error, antispamCheating = " + info.opt("42"), e);
            return null;
        }

        try {
            if (info.has("44")) {
                antispamBuilder.withAntispamExtension(info.getString("44"));
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, antispamConfig error, antispamExtension = " + info.opt("44"), e);
            return null;
        }

        // As with push, the antispam config is always set, holding builder defaults for any absent
        // key.
        message.setAntispamConfig(antispamBuilder.build());

        // 消息配置
        V2NIMMessageConfig.V2NIMMessageConfigBuilder messageConfigBuilder = V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder();

        // The writer emits key 26 only when it is enabled, so in practice this reads either 1 or
        // nothing.
        try {
            if (info.has("26")) {
                messageConfigBuilder.withReadReceiptEnabled((info.getInt("26") == 1)); // 是否需要已读回执
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageConfig error, readReceiptEnabled = " + info.opt("26"), e);
            return null;
        }

        try {
            if (info.has("28")) {
                messageConfigBuilder.withLastMessageUpdateEnabled((info.getInt("28") == 1)); // 是否需要更新会话
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageConfig error, lastMessageUpdateEnabled = " + info.opt("28"), e);
            return null;
        }

        try {
            if (info.has("100")) {
                messageConfigBuilder.withHistoryEnabled((info.getInt("100") == 1)); // 是否需要存云端消息
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageConfig error, historyEnable = " + info.opt("100"), e);
            return null;
        }

        try {
            if (info.has("101")) {
                messageConfigBuilder.withRoamingEnabled((info.getInt("101") == 1)); // 是否需要存云端漫游
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageConfig error, roamingEnable = " + info.opt("101"), e);
            return null;
        }

        try {
            if (info.has("102")) {
                messageConfigBuilder.withOnlineSyncEnabled((info.getInt("102") == 1)); // 是否需要多端同步
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageConfig error, onlineSyncEnabled = " + info.opt("102"), e);
            return null;
        }

        try {
            if (info.has("108")) {
                messageConfigBuilder.withOfflineEnabled((info.getInt("108") == 1)); // 是否需要离线推送
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageConfig error, offlineEnabled = " + info.opt("108"), e);
            return null;
        }

        try {
            if (info.has("109")) {
                messageConfigBuilder.withUnreadEnabled((info.getInt("109") == 1)); // 是否需要计数
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, messageConfig error, unreadEnabled = " + info.opt("109"), e);
            return null;
        }

        // Always set. Keys absent from the JSON keep V2NIMMessageConfigBuilder's defaults rather
        // than false.
        message.setMessageConfig(messageConfigBuilder.build());

        // 话题消息
        String threadRootSenderId = null;
        String threadRootReceiverId = null;
        String threadRootMessageClientId = null;
        long threadRootCreateTime = 0;
        long threadRootMessageServerId = 0;
        // Becomes true if any one of keys 34 to 38 is present. Missing parts of the reference stay
        // null or 0 instead of rejecting the message.
        boolean isContainThreadRoot = false;
        try {
            if (info.has("34")) {
                threadRootSenderId = info.getString("34");
                isContainThreadRoot = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadRootSenderId error, threadRoot senderId = " + info.opt("34"), e);
            return null;
        }

        try {
            if (info.has("35")) {
                threadRootReceiverId = info.getString("35");
                isContainThreadRoot = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadRootReceiverId error, threadRoot receiverId = " + info.opt("35"), e);
            return null;
        }

        try {
            if (info.has("36")) {
                threadRootCreateTime = info.getLong("36");
                isContainThreadRoot = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadRootCreateTime error, threadRoot createTime = " + info.opt("36"), e);
            return null;
        }

        try {
            if (info.has("37")) {
                threadRootMessageServerId = info.getLong("37");
                isContainThreadRoot = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadRootMessageServerId error, threadRoot messageServerId = " + info.opt("37"), e);
            return null;
        }
        try {
            if (info.has("38")) {
                threadRootMessageClientId = info.getString("38");
                isContainThreadRoot = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadRootMessageClientId error, threadRoot messageClientId = " + info.opt("38"), e);
            return null;
        }
        if (isContainThreadRoot) {
            // The root reference reuses the enclosing message's conversation type and session id,
            // because the serialized form stores neither per reference.
            MessageReferImpl threadRoot = new MessageReferImpl(threadRootSenderId,
                    threadRootReceiverId,
                    threadRootMessageClientId,
                    threadRootMessageServerId,
                    conversationType,
                    sessionId,
                    threadRootCreateTime);
            message.setThreadRoot(threadRoot);
        }

        // 回复消息来源
        String threadReplySenderId = null;
        String threadReplyReceiverId = null;
        String threadReplyMessageClientId = null;
        long threadReplyCreateTime = 0;
        long threadReplyMessageServerId = 0;
        // Mirrors the thread-root block, using keys 29 to 33 for the reply source. The references
        // share the enclosing message's conversation type and session id.
        boolean isContainThreadReply = false;
        try {
            if (info.has("29")) {
                threadReplySenderId = info.getString("29");
                isContainThreadReply = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadReplySenderId error, threadReply senderId = " + info.opt("29"), e);
            return null;
        }
        try {
            if (info.has("30")) {
                threadReplyReceiverId = info.getString("30");
                isContainThreadReply = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadReplyReceiverId error, threadReply receiverId = " + info.opt("30"), e);
            return null;
        }
        try {
            if (info.has("31")) {
                threadReplyCreateTime = info.getLong("31");
                isContainThreadReply = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadReplyCreateTime error, threadReply createTime = " + info.opt("31"), e);
            return null;
        }
        try {
            if (info.has("32")) {
                threadReplyMessageServerId = info.getLong("32");
                isContainThreadReply = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadReplyMessageServerId error, threadReply messageServerId = " + info.opt("32"), e);
            return null;
        }
        try {
            if (info.has("33")) {
                threadReplyMessageClientId = info.getString("33");
                isContainThreadReply = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, threadReplyMessageClientId error, threadReply messageClientId = " + info.opt("33"), e);
            return null;
        }
        if (isContainThreadReply) {
            MessageReferImpl threadReply = new MessageReferImpl(threadReplySenderId,
                    threadReplyReceiverId,
                    threadReplyMessageClientId,
                    threadReplyMessageServerId,
                    conversationType,
                    sessionId,
                    threadReplyCreateTime);
            message.setThreadReply(threadReply);
        }

        // 消息删除标签
        try {
            if (info.has("39")) {
                // Only 1 marks the message deleted. Any other integer clears the flag, just as the
                // writer encodes false as 0.
                message.setDeleted(info.getInt("39") == 1); // 是否删除标志位
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, delete error, delete = " + info.opt("39"), e);
            return null;
        }

        // 回调扩展字段
        try {
            if (info.has("40")) {
                message.setCallbackExtension(info.getString("40")); // 回调扩展字段
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, callbackExt error, callbackExt = " + info.opt("40"), e);
            return null;
        }

        // 主题 TAG
        try {
            if (info.has("68")) {
                message.setTopicTag(info.getString("68"));
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, topicTag error, protocolTopicId = " + info.opt("68"), e);
            return null;
        }

        // 发送耗时
        try {
            if (info.has("46")) {
                // The string in key 46 is the one the writer produced from toJson. A value that
                // fromJson cannot parse rejects the message.
                message.setTimeConsumingStatistics(TimeConsumingStatistics.fromJson(info.getString("46")));
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, clientExt error, clientExt = " + info.opt("46"), e);
            return null;
        }

        // 机器人消息配置
        String robotFunction = null;
        String robotTopic = null;
        String robotCustomContent = null;
        String robotAccountId = null;
        // Set by keys 47, 48 and 49 only. An account id in key 50 with none of those present is
        // read but dropped, because no robot config is built.
        boolean needBuildRobotConfig = false;

        try {
            if (info.has("47")) {
                robotFunction = info.getString("47");
                needBuildRobotConfig = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, robotConfig error, function = " + info.opt("47"), e);
            return null;
        }

        try {
            if (info.has("48")) {
                robotTopic = info.getString("48");
                needBuildRobotConfig = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, robotConfig error, topic = " + info.opt("48"), e);
            return null;
        }

        try {
            if (info.has("49")) {
                robotCustomContent = info.getString("49");
                needBuildRobotConfig = true;
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, robotConfig error, customContent = " + info.opt("49"), e);
            return null;
        }

        try {
            if (info.has("50")) {
                robotAccountId = info.getString("50");
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, robotConfig error, accountId = " + info.opt("50"), e);
            return null;
        }

        // Absent robot fields are passed to the builder as null.
        if (needBuildRobotConfig) {
            V2NIMMessageRobotConfig.V2NIMMessageRobotConfigBuilder robotConfigBuilder = V2NIMMessageRobotConfig.V2NIMMessageRobotConfigBuilder.builder();
            robotConfigBuilder.withFunction(robotFunction);
            robotConfigBuilder.withTopic(robotTopic);
            robotConfigBuilder.withCustomContent(robotCustomContent);
            robotConfigBuilder.withAccountId(robotAccountId);
            message.setRobotConfig(robotConfigBuilder.build());
        }

        // The route config is always built and set. Key 105 uses the same "only 1 is true" rule,
        // and key 43 carries the route environment string.
        V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder routeConfigBuilder = V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder.builder();
        try {
            if (info.has("105")) {
                routeConfigBuilder.withRouteEnabled(info.getInt("105") == 1);
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, routeConfig error, routeEnable = " + info.opt("105"), e);
            return null;
        }

        try {
            if (info.has("43")) {
                routeConfigBuilder.withRouteEnvironment(info.getString("43"));
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, routeConfig error, routeEnvironment = " + info.opt("43"), e);
            return null;
        }
        // Set even when keys 105 and 43 are both absent, so the builder's defaults apply.
        message.setRouteConfig(routeConfigBuilder.build());

        try {
            if (info.has("106")) {
                // Key 106 is the blocked flag that the writer encodes as 1 or 0.
                message.setBlocked(info.getInt("106") == 1);
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "messageDeserialization exception, isBlackListed error, isBlackListed = " + info.opt("106"), e);
            return null;
        }

        try {
            // opt methods return 0 for a missing or non-numeric value instead of throwing. So an
            // absent key 65 means "not streaming", and an absent key 67 passes status 0 to both
            // typeOfValue lookups.
            boolean isAIStream = info.optInt("65") == 1;
            int aiStreamStatus = info.optInt("67");
            // optString gives an empty string when key 66 is absent, so ragInfosFromJson is always
            // called, even for messages without AI data.
            List aiAgentRespRag = AiProtocolTransfer.ragInfosFromJson(info.optString("66"));
            // 流式消息配置
            if (isAIStream) {
                V2NIMMessageStreamConfig streamConfig = new V2NIMMessageStreamConfig();
                streamConfig.setStatus(V2NIMMessageStreamStatus.typeOfValue(aiStreamStatus));
                streamConfig.setRags(aiAgentRespRag);
                message.setStreamConfig(streamConfig);
            }
            //AI 配置
            if (info.has("56")) {
                V2NIMMessageAIConfig messageAIConfig = new V2NIMMessageAIConfig();
                messageAIConfig.setAccountId(info.optString("56"));
                messageAIConfig.setAIStatus(V2NIMMessageAIStatus.typeOfValue(info.optInt("55")));
                messageAIConfig.setAIStream(isAIStream);
                messageAIConfig.setAIStreamStatus(V2NIMMessageAIStreamStatus.typeOfValue(aiStreamStatus));
                messageAIConfig.setAIRAGs(aiAgentRespRag);
                message.setAIConfig(messageAIConfig);
            }
        } catch (Throwable throwable) {
            // Failures from either typeOfValue lookup or from ragInfosFromJson land here and
            // reject the message. The log uses optString so that logging itself cannot throw.
            NimLog.e(TAG, "messageDeserialization exception, ai_agent_account error, ai_agent_account = " + info.optString("56"), throwable);
            return null;
        }
        try {
            if (info.has("61")) {
                // optInt yields 0 for a non-numeric value, so this block stores 0 rather than
                // rejecting the message. The same holds for keys 62 and 63 below.
                message.setAiErrorCode(info.optInt("61"));
            }
        } catch (Throwable throwable) {
            NimLog.e(TAG, "messageDeserialization exception, ai_agent_error_code error, ai_agent_error_code = " + info.optInt("61"), throwable);
            return null;
        }
        try {
            if (info.has("62")) {
                message.setModifyTime(info.optLong("62"));
            }
        } catch (Throwable throwable) {
            NimLog.e(TAG, "messageDeserialization exception, modifyTimetag error, modifyTimetag = " + info.optLong("62"), throwable);
            return null;
        }

        try {
            if (info.has("63")) {
                message.setModifyAccountId(info.optString("63"));
            }
        } catch (Throwable throwable) {
            NimLog.e(TAG, "messageDeserialization exception, modifyAccid error, modifyAccid = " + info.optString("63"), throwable);
            return null;
        }
        // Reached only when every present key was read without error.
        return message;
    }

    /**
     * 获取消息类型sessionId
     */
    private static String sessionIdOfMsg(int sessionType, String senderAccountId, String receiverAccountId, String myAccountId) {
        // Without a logged-in account, the peer cannot be determined, so the session id is null.
        if (TextUtils.isEmpty(myAccountId)) {
            return null;
        }
        if (sessionType == 0 || sessionType == 2) {
            // A message whose sender and receiver both differ from the current account gives no
            // session id. Example: me "a", sender "b", receiver "c" gives null.
            if (!myAccountId.equals(senderAccountId) && !myAccountId.equals(receiverAccountId)) {
                return null;
            }
            // Example: me "a", sender "a", receiver "b" gives "b". With sender "b" and receiver
            // "a", it also gives "b".
            return TextUtils.equals(myAccountId, senderAccountId) ? receiverAccountId : senderAccountId;
        } else {
            // For other session types the receiver id alone identifies the session, whoever sent
            // the message.
            return receiverAccountId;
        }
    }
}
