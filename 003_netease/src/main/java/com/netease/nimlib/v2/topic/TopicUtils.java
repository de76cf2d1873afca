/*
 * Builds the integer-tagged SparseValueMap packets used for topic requests and turns topic packets
 * back into TopicImpl objects. Tag 6 carries a JSON extension with two parts: a "server" object
 * holding the root message client id, server id and time, and a "client" object holding the topic
 * name. buildTopicExtension writes this JSON and parseTopicExtension reads it. Topics and topic
 * references are also keyed as "topicId|createTime" strings, with helpers to build and parse those
 * keys.
 */
package com.netease.nimlib.v2.topic;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopicRefer;
import com.netease.nimlib.sdk.v2.topic.option.V2NIMTopicListOption;
import com.netease.nimlib.sdk.v2.topic.params.V2NIMCreateTopicParams;
import com.netease.nimlib.sdk.v2.topic.params.V2NIMUpdateTopicParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.topic.impl.TopicImpl;
import com.netease.nimlib.v2.topic.impl.TopicReferImpl;

import org.json.JSONObject;

/**
 * Topic 报文构建与解析辅助类
 */
public class TopicUtils {

    /**
     * 构建创建 topic 请求报文
     */
    public static SparseValueMap buildCreateTopicPacket(String conversationId,
                                                    V2NIMCreateTopicParams params,
                                                    String rootClientId,
                                                    String rootServerId,
                                                    long rootTime) {
        SparseValueMap packet = new SparseValueMap();
        packet.put(1, V2NIMConversationIdUtil.conversationType(conversationId).getValue());
        packet.put(2, V2NIMConversationIdUtil.conversationTargetId(conversationId));
        // Topic Create 的扩展字段包含根消息字段（server）和 topicName（client）。
        String clientExtension = buildTopicExtension(params == null ? null : params.getTopicName(),
                rootClientId, rootServerId, rootTime);
        if (!TextUtils.isEmpty(clientExtension)) {
            packet.put(6, clientExtension);
        }
        // The server extension goes under tag 7 even when null, whereas the update packet omits
        // tag 7 when no new extension is given.
        packet.put(7, params == null ? null : params.getServerExtension());
        return packet;
    }

    /**
     * 构建更新 topic 请求报文
     */
    public static SparseValueMap buildUpdateTopicPacket(V2NIMUpdateTopicParams params) {
        // params must be non-null and carry a topic, which supplies the key tags 1 to 4 via
        // buildTopicPacket.
        V2NIMTopic topic = params.getTopic();
        SparseValueMap packet = buildTopicPacket(topic);
        // A null name leaves tag 6 out; a non-null name rebuilds the whole extension with the
        // topic's root message fields, so the server part is sent again alongside the new name.
        if (params.getTopicName() != null) {
            String topicName = buildTopicExtension(
                    params.getTopicName(),
                    topic.getMessageClientId(),
                    topic.getMessageServerId(),
                    topic.getMessageTime());
            if (!TextUtils.isEmpty(topicName)) {
                packet.put(6, topicName);
            }
        }
        // Tag 7 is only sent when a new server extension is given.
        if (params.getServerExtension() != null) {
            packet.put(7, params.getServerExtension());
        }
        return packet;
    }

    /**
     * 构建查询单个 topic 请求报文
     */
    public static SparseValueMap buildQueryTopicPacket(String conversationId, long topicId, long createTime) {
        SparseValueMap packet = new SparseValueMap();
        packet.put(1, V2NIMConversationIdUtil.conversationType(conversationId).getValue());
        packet.put(2, V2NIMConversationIdUtil.conversationTargetId(conversationId));
        // Both topic id and create time identify the topic, the same pair the local queryTopic
        // matches on.
        packet.put(3, topicId);
        packet.put(4, createTime);
        return packet;
    }

    /**
     * 构建查询 topic 列表请求报文
     */
    public static SparseValueMap buildTopicListPacket(V2NIMTopicListOption option) {
        SparseValueMap packet = new SparseValueMap();
        String conversationId = option.getConversationId();
        packet.put(1, V2NIMConversationIdUtil.conversationType(conversationId).getValue());
        packet.put(2, V2NIMConversationIdUtil.conversationTargetId(conversationId));
        // Begin and end go to tags 3 and 4 and limit to 6; direction goes to 8 as 1 for ASC and 0
        // for anything else; tag 7 is always 0.
        packet.put(3, option.getBeginTime());
        packet.put(4, option.getEndTime());
        packet.put(6, option.getLimit());
        packet.put(7, 0L);
        packet.put(8, option.getDirection() == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC ? 1 : 0);
        // A null or empty token is left out of the packet.
        if (!TextUtils.isEmpty(option.getNextToken())) {
            packet.put(9, option.getNextToken());
        }
        return packet;
    }

    /**
     * 解析 topic 报文
     */
    public static V2NIMTopic parseTopic(SparseValueMap packet) {
        long topicId = packet.getLong(3);
        int type = packet.getInteger(5);
        String topicName = packet.getString(6);
        String serverExtension = packet.getString(7);
        // When tag 4 is 0, the create time is taken from tag 9 instead.
        long createTime = packet.getLong(4);
        if (createTime == 0L) {
            createTime = packet.getLong(9);
        }
        long updateTime = packet.getLong(10);
        int conversationType = packet.getInteger(1);
        String targetId = packet.getString(2);
        // Tag 6 is parsed as the extension JSON for the name and root message fields, and is also
        // passed unchanged as the topic's data so it can be stored and reparsed later.
        ExtensionFields extensionFields = parseTopicExtension(topicName);
        String conversationId = V2NIMConversationIdUtil.conversationId(
                targetId, V2NIMConversationType.typeOfValue(conversationType));
        return new TopicImpl(
                conversationId,
                topicId,
                extensionFields.topicName,
                type,
                extensionFields.clientId,
                extensionFields.serverId,
                extensionFields.time,
                serverExtension,
                createTime,
                updateTime,
                topicName
        );
    }

    /**
     * No validation: e.g. topic id 42 and create time 1000 give "42|1000", and non-positive values
     * are kept as they are.
     */
    public static String buildTopicKey(V2NIMTopic topic) {
        return topic.getTopicId() + "|" + topic.getCreateTime();
    }

    public static String buildTopicReferKey(V2NIMTopicRefer topicRefer) {
        // Returns null when either part is 0 or less, so invalid refers produce no key.
        if (topicRefer == null || topicRefer.getTopicId() <= 0 || topicRefer.getCreateTime() <= 0) {
            return null;
        }
        return topicRefer.getTopicId() + "|" + topicRefer.getCreateTime();
    }

    /**
     * 从 topic key 中解析 topicId。
     */
    public static long parseTopicIdFromKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        int separatorIndex = key.indexOf('|');
        // An index of -1 for no separator or 0 for a leading one gives 0L; e.g. "42|1000" gives
        // 42, and a non-numeric prefix also gives 0.
        if (separatorIndex <= 0) {
            return 0L;
        }
        return StringUtils.parseLong(key.substring(0, separatorIndex), 0L);
    }

    public static V2NIMTopicRefer parseTopicRefer(String conversationId, String topicRefer) {
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(topicRefer)) {
            return null;
        }
        // The pipe is escaped because split takes a regex; split drops trailing empty parts, so
        // "42|" yields one segment and returns null.
        String[] segments = topicRefer.split("\\|");
        if (segments.length != 2) {
            return null;
        }
        long topicId = StringUtils.parseLong(segments[0], 0L);
        long createTime = StringUtils.parseLong(segments[1], 0L);
        // E.g. "42|1000" gives topic 42 created at 1000, while "42|0" or "x|1000" returns null.
        if (topicId <= 0 || createTime <= 0) {
            return null;
        }
        return new TopicReferImpl(conversationId, topicId, createTime);
    }

    public static String buildTopicExtension(String topicName,
                                             String rootClientId,
                                             String rootServerId,
                                             long rootTime) {
        try {
            // Null root fields become empty strings and the time is written as a string, which
            // parseTopicExtension reads back with parseLong.
            JSONObject server = new JSONObject();
            server.put("clientId", rootClientId == null ? "" : rootClientId);
            server.put("serverId", rootServerId == null ? "" : rootServerId);
            server.put("time", String.valueOf(rootTime));
            JSONObject root = new JSONObject();
            root.put("server", server);
            // The client object is omitted entirely when the name is null, so parsing such JSON
            // yields an empty name.
            if (topicName != null) {
                JSONObject client = new JSONObject();
                client.put("topicName", topicName);
                root.put("client", client);
            }
            return root.toString();
        } catch (Throwable ignore) {
            return "";
        }
    }

    /**
     * Always produces a client object, empty when the name is null; the fallback literal keeps the
     * same shape if JSON building throws.
     */
    private static String buildClientExtension(String topicName) {
        try {
            JSONObject client = new JSONObject();
            if (topicName != null) {
                client.put("topicName", topicName);
            }
            JSONObject root = new JSONObject();
            root.put("client", client);
            return root.toString();
        } catch (Throwable ignore) {
            return "{\"client\":{}}";
        }
    }

    /**
     * Tolerant parse: empty input or malformed JSON leaves the defaults, and missing objects or
     * keys leave their fields empty or 0, since optString returns an empty string for absent keys.
     */
    private static ExtensionFields parseTopicExtension(String topicName) {
        ExtensionFields extensionFields = new ExtensionFields();
        if (TextUtils.isEmpty(topicName)) {
            return extensionFields;
        }
        try {
            JSONObject root = new JSONObject(topicName);
            JSONObject server = root.optJSONObject("server");
            if (server != null) {
                extensionFields.clientId = server.optString("clientId");
                extensionFields.serverId = StringUtils.parseLong(server.optString("serverId"), 0L);
                extensionFields.time = StringUtils.parseLong(server.optString("time"), 0L);
            }
            JSONObject client = root.optJSONObject("client");
            if (client != null) {
                extensionFields.topicName = client.optString("topicName");
            }
        } catch (Throwable ignore) {
        }
        return extensionFields;
    }

    /**
     * Holds only the key tags: conversation type, target id, topic id and create time.
     */
    private static SparseValueMap buildTopicPacket(V2NIMTopic topic) {
        SparseValueMap packet = new SparseValueMap();
        packet.put(1, V2NIMConversationIdUtil.conversationType(topic.getConversationId()).getValue());
        packet.put(2, V2NIMConversationIdUtil.conversationTargetId(topic.getConversationId()));
        packet.put(3, topic.getTopicId());
        packet.put(4, topic.getCreateTime());
        return packet;
    }

    /**
     * Defaults are empty strings and 0, so parseTopic never receives null from a missing part of
     * the extension.
     */
    private static class ExtensionFields {
        private String topicName = "";
        private String clientId = "";
        private long serverId = 0L;
        private long time = 0L;
    }

}
