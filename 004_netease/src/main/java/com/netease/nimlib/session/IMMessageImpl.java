/*
 * Holds one message and converts it between the link's field map and this object. create builds an
 * outgoing message, toProperty writes the TAG_* fields, and fromProperty reads them back relative
 * to the logged-in account, deciding session, direction and status from who sent it. The
 * attachment lives in two forms, JSON text and parsed object; setting one clears the other, and
 * each getter rebuilds the missing one on demand. Extensions are kept as JSON text and turned into
 * a new map on every read.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.NimConfig;

import android.text.TextUtils;

import com.netease.nimlib.plugin.PluginRegistry;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's message. On the link a message is a SparseValueMap under the TAG_* keys; the
 * attachment and the extensions travel and are stored as JSON text, and the attachment is read
 * back from it on first use, by the message type, the app's custom parser or a plugin.
 */
public class IMMessageImpl implements IMMessage, Cloneable {

    /**
     * Keys of the field map, which toProperty and fromProperty must agree on. The server id key is
     * read by fromProperty but not written by toProperty.
     */
    public static final int TAG_SESSION_TYPE = 0;
    public static final int TAG_TO = 1;
    public static final int TAG_FROM = 2;
    public static final int TAG_TIME = 7;
    public static final int TAG_MSG_TYPE = 8;
    public static final int TAG_BODY = 9;
    public static final int TAG_ATTACH = 10;
    public static final int TAG_UUID = 11;
    public static final int TAG_SERVER_ID = 12;
    public static final int TAG_REMOTE_EXT = 15;
    public static final int TAG_SUBTYPE = 41;
    public static final int TAG_ANTISPAM = 16;
    /** 1 when the sender wants a read receipt. */
    public static final int TAG_MSG_ACK = 26;
    /** The message this one replies to: its sender, session, time, server id and uuid. */
    public static final int TAG_REPLY_FROM = 28;
    public static final int TAG_REPLY_TO = 29;
    public static final int TAG_REPLY_TIME = 30;
    public static final int TAG_REPLY_SERVER_ID = 31;
    public static final int TAG_REPLY_UUID = 32;

    /**
     * Volatile so a parser set on one thread is seen by others. parseAttachment copies it to a
     * local before checking it for null.
     */
    private static volatile MsgAttachmentParser customParser;

    /**
     * Set only through setThreadOption and used only by toProperty. fromProperty fills just
     * replyUuid, so a received message has this null.
     */
    private IMMessage replied;

    /** The client id of the message this one replies to, or null. */
    private String replyUuid;

    /**
     * Neither create nor fromProperty sets this, so it is 0 until setMessageId.
     */
    private long messageId;

    private String uuid;

    /**
     * Stays 0 for a message built by create until setServerId.
     */
    private long serverId;

    private String sessionId;

    /**
     * Defaults describe a fresh outgoing text message in a P2P session. fromProperty replaces each
     * of them.
     */
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;

    private String fromAccount;

    private MsgTypeEnum msgType = MsgTypeEnum.text;

    /**
     * The app's own subdivision of the message type; 0 when the sender gave none.
     */
    private int subtype;

    private MsgDirectionEnum direct = MsgDirectionEnum.Out;

    private String content;

    private MsgStatusEnum status = MsgStatusEnum.sending;

    /**
     * attachStr and attachment hold the same attachment, and whichever setter ran last wins. A
     * null one is rebuilt from the other by its getter.
     */
    private String attachStr;

    /**
     * Transient, so Java serialization leaves it out, and getAttachment rebuilds it from
     * attachStr.
     */
    private transient MsgAttachment attachment;

    private AttachStatusEnum attachStatus = AttachStatusEnum.def;

    private long time;

    private String remoteExtension;

    private String localExtension;

    private boolean clientAntiSpam;

    private boolean msgAck;

    private NIMMessageAIConfig aiConfig;

    private NIMMessageStreamConfig streamConfig;

    private int aiErrorCode;

    private long modifyTime;

    private String modifyAccountId;

    private String pushContent;

    private String pushPayload;

    private CustomMessageConfig config;

    public static void setCustomParser(MsgAttachmentParser parser) {
        customParser = parser;
    }

    /**
     * A new outgoing message of this account, with a fresh uuid and the current time.
     */
    public static IMMessageImpl create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String fromAccount) {
        IMMessageImpl msg = new IMMessageImpl();
        // A random UUID without its four dashes, which gives 32 hex characters.
        msg.uuid = UUID.randomUUID().toString().replace("-", "");
        msg.sessionId = sessionId;
        msg.sessionType = sessionType;
        msg.msgType = msgType;
        msg.fromAccount = fromAccount;
        // Wall-clock time of creation, in milliseconds.
        msg.time = System.currentTimeMillis();
        return msg;
    }

    public SparseValueMap toProperty() {
        SparseValueMap property = new SparseValueMap();
        property.putInt(TAG_SESSION_TYPE, sessionType.getValue());
        property.putString(TAG_TO, sessionId);
        property.putString(TAG_FROM, fromAccount);
        property.putLong(TAG_TIME, time);
        property.putInt(TAG_MSG_TYPE, msgType.getValue());
        property.putString(TAG_BODY, content);
        // Prefers the parsed attachment so its current state is written. It falls back to the raw
        // text when nothing parses, for example a custom attachment with no parser registered
        // keeps its original JSON.
        MsgAttachment attach = getAttachment();
        property.putString(TAG_ATTACH, attach == null ? attachStr : attach.toJson(true));
        property.putString(TAG_UUID, uuid);
        property.putString(TAG_REMOTE_EXT, remoteExtension);
        // Booleans go out as 1 or 0, matching the == 1 checks in fromProperty.
        property.putInt(TAG_ANTISPAM, clientAntiSpam ? 1 : 0);
        property.putInt(TAG_MSG_ACK, msgAck ? 1 : 0);
        property.putInt(TAG_SUBTYPE, subtype);
        // Reply fields are written only when a replied message was set. On the way back
        // fromProperty reads just the reply uuid.
        if (replied != null) {
            property.putString(TAG_REPLY_FROM, replied.getFromAccount());
            property.putString(TAG_REPLY_TO, replied.getSessionId());
            property.putLong(TAG_REPLY_TIME, replied.getTime());
            property.putLong(TAG_REPLY_SERVER_ID, replied.getServerId());
            property.putString(TAG_REPLY_UUID, replied.getUuid());
        }
        return property;
    }

    /** Whether the sender wants a read receipt (TAG_MSG_ACK). */
    public boolean needMsgAck() {
        return msgAck;
    }

    public void setMsgAck(boolean msgAck) {
        this.msgAck = msgAck;
    }

    /**
     * Makes this message a reply to another: the replied message's ids go with it.
     */
    public void setThreadOption(IMMessage replied) {
        this.replied = replied;
        // Keeps replyUuid in step with replied; passing null clears both.
        this.replyUuid = replied == null ? null : replied.getUuid();
    }

    /**
     * A message received from the link, seen from this account: a P2P or YSF message from another
     * account belongs to the session of that account.
     */
    public static IMMessageImpl fromProperty(SparseValueMap property, String selfAccount) {
        IMMessageImpl msg = new IMMessageImpl();
        msg.sessionType = SessionTypeEnum.typeOfValue(property.getInt(TAG_SESSION_TYPE));
        msg.fromAccount = property.getString(TAG_FROM);
        String to = property.getString(TAG_TO);
        // The message counts as outgoing when its sender is the given account. TextUtils.equals is
        // null-safe, so a null sender and a null account also count as outgoing.
        boolean out = TextUtils.equals(msg.fromAccount, selfAccount);
        boolean peer = msg.sessionType == SessionTypeEnum.P2P || msg.sessionType == SessionTypeEnum.Ysf;
        // Example: a P2P message from bob to alice, read by alice, gives out false and session
        // bob. Read by bob, it gives out true and session alice. A team message always takes its
        // session from the to field.
        msg.sessionId = peer && !out ? msg.fromAccount : to;
        msg.direct = out ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        msg.time = property.getLong(TAG_TIME);
        msg.msgType = MsgTypeEnum.typeOfValue(property.getInt(TAG_MSG_TYPE));
        msg.content = property.getString(TAG_BODY);
        msg.attachStr = property.getString(TAG_ATTACH);
        msg.uuid = property.getString(TAG_UUID);
        msg.serverId = property.getLong(TAG_SERVER_ID);
        msg.remoteExtension = property.getString(TAG_REMOTE_EXT);
        // Any value other than 1, including an absent 0, reads as false.
        msg.clientAntiSpam = property.getInt(TAG_ANTISPAM) == 1;
        msg.msgAck = property.getInt(TAG_MSG_ACK) == 1;
        msg.subtype = property.getInt(TAG_SUBTYPE);
        msg.replyUuid = property.getString(TAG_REPLY_UUID);
        // Received messages start unread. A message this account sent, for instance from another
        // device, is already a success.
        msg.status = out ? MsgStatusEnum.success : MsgStatusEnum.unread;
        return msg;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getReplyUuid() {
        return replyUuid;
    }

    public void setReplyUuid(String replyUuid) {
        this.replyUuid = replyUuid;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public NIMMessageAIConfig getAIConfig() {
        return aiConfig;
    }

    public void setAIConfig(NIMMessageAIConfig aiConfig) {
        this.aiConfig = aiConfig;
    }

    public NIMMessageStreamConfig getStreamConfig() {
        return streamConfig;
    }

    public int getAIErrorCode() {
        return aiErrorCode;
    }

    public void setAIErrorCode(int aiErrorCode) {
        this.aiErrorCode = aiErrorCode;
    }

    /** When the message was last changed on the server (0: never). */
    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyAccountId() {
        return modifyAccountId;
    }

    public void setModifyAccountId(String modifyAccountId) {
        this.modifyAccountId = modifyAccountId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushPayloadStr() {
        return pushPayload;
    }

    public void setPushPayloadStr(String pushPayload) {
        this.pushPayload = pushPayload;
    }

    public CustomMessageConfig getConfig() {
        return config;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public IMMessageImpl clone() {
        try {
            // A shallow copy: replied, the parsed attachment and the config objects are shared
            // between copy and original. The class implements Cloneable, so the catch is not
            // reached.
            return (IMMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgAttachment getAttachment() {
        // The parse runs only while no parsed object is cached and the text is non-empty. A parse
        // that gives null leaves the cache empty, so the next call tries again.
        if (attachment == null && !TextUtils.isEmpty(attachStr)) {
            attachment = parseAttachment(msgType, attachStr);
        }
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
        // Clearing the text makes getAttachStr serialize the new object on its next call.
        this.attachStr = null;
    }

    public String getAttachStr() {
        if (attachStr == null && attachment != null) {
            // Serializes lazily with the flag false, while toProperty serializes with true.
            attachStr = attachment.toJson(false);
        }
        return attachStr;
    }

    public void setAttachStr(String attachStr) {
        this.attachStr = attachStr;
        // Clearing the object makes getAttachment parse the new text on its next call.
        this.attachment = null;
    }

    /**
     * The attachment of a message of this type, read from its JSON text; null when none fits.
     */
    public static MsgAttachment parseAttachment(MsgTypeEnum type, String attach) {
        // Image, video and file attachments are built directly from the text. Custom ones need the
        // parser set through setCustomParser, and any other type goes to the plugin registry. Text
        // that is not valid JSON yields null there.
        switch (type) {
            case image:
                return new ImageAttachment(attach);
            case video:
                return new VideoAttachment(attach);
            case file:
                return new FileAttachment(attach);
            case custom:
                MsgAttachmentParser parser = customParser;
                return parser == null ? null : parser.parse(attach);
            default:
                try {
                    return PluginRegistry.getInstance().parseAttachment(type.getValue(), new JSONObject(attach));
                } catch (JSONException e) {
                    return null;
                }
        }
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        // Each call parses the stored text into a new map, so editing the returned map changes
        // nothing until it is passed back to setRemoteExtension.
        return toMap(remoteExtension);
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = toJson(remoteExtension);
    }

    public String getRemoteExtensionStr() {
        return remoteExtension;
    }

    public void setRemoteExtensionStr(String remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return toMap(localExtension);
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = toJson(localExtension);
    }

    public String getLocalExtensionStr() {
        return localExtension;
    }

    public void setLocalExtensionStr(String localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public boolean isClientAntiSpam() {
        return clientAntiSpam;
    }

    @Override
    public void setClientAntiSpam(boolean clientAntiSpam) {
        this.clientAntiSpam = clientAntiSpam;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        // Messages match by client uuid alone, so two messages that both have a null uuid count as
        // the same.
        return message != null && TextUtils.equals(uuid, message.getUuid());
    }

    public static String toJson(Map<String, Object> map) {
        // A null map gives null text, which clears the extension.
        return map == null ? null : new JSONObject(map).toString();
    }

    public static Map<String, Object> toMap(String json) {
        // Null or empty text gives null, not an empty map, and so does text that is not a JSON
        // object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values come over as org.json returns them, so nested objects stay JSONObject or
                // JSONArray and JSON null becomes JSONObject.NULL.
                map.put(key, object.get(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The message's fields under the names the V2 layer reads them by (MessageInfo's).
     */
    public String getMessageClientId() {
        return uuid;
    }

    public String getSenderId() {
        return fromAccount;
    }

    /**
     * The account or team the message went to: in a P2P session the other party when this
     * account sent it, else this account.
     */
    public String getReceiverId() {
        // An incoming P2P message is addressed to the logged-in account from NimConfig. Otherwise
        // sessionId already names the receiver: the peer for an outgoing P2P message, the team for
        // a team message.
        if (sessionType == SessionTypeEnum.P2P && direct == MsgDirectionEnum.In) {
            return NimConfig.getAccount();
        }
        return sessionId;
    }

    public long getCreateTime() {
        return time;
    }

    public MsgTypeEnum getMessageTypeV1() {
        return msgType;
    }

    public String getText() {
        return content;
    }

    /**
     * The sender's nick the message carries; this codec carries none.
     */
    public String getMsgFromNick() {
        return null;
    }

    /**
     * Whether the message updates its session's last message; this codec sends every message so.
     */
    public boolean isSessionUpdate() {
        return true;
    }

    /**
     * The third-party callback's extension; this codec carries none.
     */
    public String getCallbackExtension() {
        return null;
    }

    @Override
    public String toString() {
        // Shows only identifying fields, never the content or extensions.
        return "IMMessage [" + uuid + ", " + sessionType + " " + sessionId + ", from " + fromAccount + ", " + msgType + "]";
    }
}
