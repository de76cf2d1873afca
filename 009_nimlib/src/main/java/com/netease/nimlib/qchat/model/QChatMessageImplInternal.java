/*
 * Holds the fields of a QChat message and fills them from one of three sources: a decoded server
 * property map (fromProperty), send parameters (fromParam), or another instance (fromMessage).
 * Several values keep the raw text they arrive in. The attachment, remote extension and push
 * payload stay as JSON strings and are converted only when read or written through the map-based
 * accessors. The parsed attachment is rebuilt from its string by setAttachStr using the current
 * message type, so every fill path sets the type before the attachment string. Reply and thread
 * links are QChatMessageRefer values, and setMessageThread derives both from the message being
 * answered; mention checks compare stored account IDs with NimConfig.getAccount().
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatNotifyReason;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageAntiSpamOption;
import com.netease.nimlib.sdk.qchat.model.QChatMessageAntiSpamResult;
import com.netease.nimlib.sdk.qchat.model.QChatMessageInternal;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateContent;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.util.JsonUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Plain mutable model with no synchronization. Flag fields such as historyEnable, pushEnable and
 * routeEnable start as true and are overwritten by fromProperty only when their tag is present.
 */
class QChatMessageImplInternal implements QChatMessageInternal {

    private static final String TAG = "QChatMessageImplInternal";

    private long qChatServerId;

    private long qChatChannelId;

    private String fromAccount;

    private int fromClientType;

    private String fromDeviceId;

    private String fromNick;

    private long time;

    private long updateTime;

    private int type;

    private String content;

    /**
     * Raw attachment text. setAttachment replaces only the parsed attachment field below, and
     * getAttach(false) still returns this string whenever it is non-null.
     */
    private String attach;

    /**
     * Stored as JSON text; getRemoteExtension and setRemoteExtension convert through IMMessageImpl
     * on every call.
     */
    private String remoteExtension;

    private String msgIdClient;

    private long msgIdServer;

    private boolean resend;

    /**
     * Stored as JSON text like remoteExtension; getPushPayloadStr exposes it without the map
     * conversion.
     */
    private String pushPayload;

    private String pushContent;

    /**
     * Declared as ArrayList so fromMessage can clone it; setMentionedAccidList copies elements
     * into this list instead of keeping the caller's list.
     */
    private ArrayList<String> mentionedAccidList;

    private List<String> mentionedAccidListOfRole;

    private boolean mentionedAll;

    private int serverStatus;

    /**
     * Defaults to true on a new object; fromProperty keeps this default when tag 100 is missing,
     * and the next three flags work the same way with their own tags.
     */
    private boolean historyEnable = true;

    private boolean pushEnable = true;

    private boolean needBadge = true;

    private boolean needPushNick = true;

    private QChatNotifyReason notifyReason;

    private boolean routeEnable = true;

    private MsgStatusEnum sendMsgStatus;

    private AttachStatusEnum attachStatus;

    private String env;

    private MsgAttachment attachment;

    private String callbackExtension;

    private QChatMessageRefer replyRefer;

    private QChatMessageRefer threadRefer;

    private QChatMessageAntiSpamOption antiSpamOption;

    private QChatMessageAntiSpamResult antiSpamResult;

    private List<Long> mentionedRoleIdList;

    private Integer subType;

    private QChatMsgUpdateContent updateContent;

    private QChatMsgUpdateInfo updateOperatorInfo;

    @Override
    public long getQChatServerId() {
        return qChatServerId;
    }

    public void setQChatServerId(long qChatServerId) {
        this.qChatServerId = qChatServerId;
    }

    @Override
    public long getQChatChannelId() {
        return qChatChannelId;
    }

    public void setQChatChannelId(long qChatChannelId) {
        this.qChatChannelId = qChatChannelId;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public int getFromClientType() {
        return fromClientType;
    }

    public void setFromClientType(int fromClientType) {
        this.fromClientType = fromClientType;
    }

    @Override
    public String getFromDeviceId() {
        return fromDeviceId;
    }

    public void setFromDeviceId(String fromDeviceId) {
        this.fromDeviceId = fromDeviceId;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        // Converts the stored int through MsgTypeEnum on each call; setAttachStr uses the same int
        // to choose how the attachment is parsed.
        return MsgTypeEnum.typeOfValue(type);
    }

    public void setType(int type) {
        this.type = type;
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
    public String getAttachStr() {
        return getAttach(false);
    }

    /**
     * Parses with the type already stored, so setType must run first. A null or empty string is
     * still stored, but the attachment parsed or set earlier is left in place.
     */
    public void setAttachStr(String attach) {
        this.attach = attach;
        if (!TextUtils.isEmpty(attach)) {
            attachment = IMMessageImpl.parseAttachment(MsgTypeEnum.typeOfValue(type), attach);
        }
    }

    /**
     * With isRealTrimAttachment and a parsed attachment, the attachment is re-serialized with
     * toJson(true). Otherwise the stored string is returned, including an empty one. Only when
     * that string is null does it fall back to attachment.toJson(false), and it returns null when
     * both are absent.
     */
    public String getAttach(boolean isRealTrimAttachment) {
        if (isRealTrimAttachment && attachment != null) {
            return attachment.toJson(true);
        }
        return (attach == null) ? (attachment == null ? null : attachment.toJson(false)) : attach;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return IMMessageImpl.toMap(remoteExtension);
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = IMMessageImpl.toJson(remoteExtension);
    }

    @Override
    public String getUuid() {
        return msgIdClient;
    }

    public void setUuid(String uuid) {
        this.msgIdClient = uuid;
    }

    @Override
    public long getMsgIdServer() {
        return msgIdServer;
    }

    public void setMsgIdServer(long msgIdServer) {
        this.msgIdServer = msgIdServer;
    }

    @Override
    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    @Override
    public int getServerStatus() {
        return serverStatus;
    }

    @Override
    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return IMMessageImpl.toMap(pushPayload);
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = IMMessageImpl.toJson(pushPayload);
    }

    /**
     * Returns the stored JSON text unchanged, without the map conversion done by getPushPayload.
     */
    public String getPushPayloadStr() {
        return pushPayload;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public List<String> getMentionedAccidList() {
        return mentionedAccidList;
    }

    /**
     * A null argument drops the list. Otherwise the elements are copied into a list this object
     * owns and reuses across calls, so later edits to the argument do not reach the message.
     * Duplicates are kept, and an empty argument leaves an empty, non-null list.
     */
    public void setMentionedAccidList(List<String> mentionedAccidList) {
        if (mentionedAccidList == null) {
            this.mentionedAccidList = null;
            return;
        }
        if (this.mentionedAccidList == null) {
            this.mentionedAccidList = new ArrayList<>();
        }
        this.mentionedAccidList.clear();
        this.mentionedAccidList.addAll(mentionedAccidList);
    }

    @Override
    public boolean isMentionedAll() {
        return mentionedAll;
    }

    public void setMentionedAll(boolean mentionedAll) {
        this.mentionedAll = mentionedAll;
    }

    /**
     * Scans the list for the logged-in account using TextUtils.equals. A null list gives false,
     * and a null entry matches only when NimConfig.getAccount() is also null.
     */
    public boolean isMentionedMe() {
        if (getMentionedAccidList() != null) {
            for (String accid : getMentionedAccidList()) {
                if (TextUtils.equals(accid, NimConfig.getAccount())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A mention of all members counts even when the account list is null.
     */
    public boolean isMentioned() {
        return isMentionedMe() || isMentionedAll();
    }

    @Override
    public boolean isHistoryEnable() {
        return historyEnable;
    }

    public void setHistoryEnable(boolean enable) {
        this.historyEnable = enable;
    }

    @Override
    public boolean isPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    @Override
    public boolean isNeedBadge() {
        return needBadge;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
    }

    @Override
    public boolean isNeedPushNick() {
        return needPushNick;
    }

    public void setNeedPushNick(boolean needPushNick) {
        this.needPushNick = needPushNick;
    }

    @Override
    public boolean isRouteEnable() {
        return routeEnable;
    }

    public void setRouteEnable(boolean routeEnable) {
        this.routeEnable = routeEnable;
    }

    @Override
    public QChatNotifyReason getNotifyReason() {
        return notifyReason;
    }

    public void setNotifyReason(QChatNotifyReason notifyReason) {
        this.notifyReason = notifyReason;
    }

    @Override
    public MsgStatusEnum getSendMsgStatus() {
        return sendMsgStatus;
    }

    @Override
    public void setSendMsgStatus(MsgStatusEnum msgStatus) {
        this.sendMsgStatus = msgStatus;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    /**
     * Never returns null: a status that was never set reads as AttachStatusEnum.def.
     */
    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus == null ? AttachStatusEnum.def : attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        this.attachStatus = status;
    }

    @Override
    public String getEnv() {
        return env;
    }

    @Override
    public void setEnv(final String env) {
        this.env = env;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    @Override
    public QChatMessageRefer getReplyRefer() {
        return replyRefer;
    }

    public void setReplyRefer(QChatMessageRefer replyRefer) {
        this.replyRefer = replyRefer;
    }

    @Override
    public QChatMessageRefer getThreadRefer() {
        return threadRefer;
    }

    public void setThreadRefer(QChatMessageRefer threadRefer) {
        this.threadRefer = threadRefer;
    }

    /**
     * A message with no thread reference, or whose referenced server ID is zero or negative,
     * counts as a thread root. For example, a threadRefer with msgIdServer 0 still yields true.
     */
    @Override
    public boolean isRootThread() {
        if (this.threadRefer == null) {
            return true;
        } else {
            return this.threadRefer.getMsgIdServer() <= 0;
        }
    }

    /**
     * Makes this message an answer to the given one. replyRefer always points at it, while
     * threadRefer points at it only if it is itself a root; otherwise its thread root is copied.
     * Example: A is a root, B answers A, and C answers B, which gives C.replyRefer = B and
     * C.threadRefer = A. A message of any other implementation is ignored, and both references
     * stay unchanged.
     */
    @Override
    public void setMessageThread(QChatMessage qChatMessage) {
        if (!(qChatMessage instanceof QChatMessageImplInternal)) {
            return;
        }
        QChatMessageImplInternal replyMessage = (QChatMessageImplInternal) qChatMessage;
        // A new refer object is built from the source's getters, so this message does not share a
        // refer instance with the source.
        this.replyRefer = new QChatMessageRefer(replyMessage.getFromAccount(), replyMessage.getTime(), replyMessage.getMsgIdServer(), replyMessage.getUuid());
        if (replyMessage.isRootThread()) {
            this.threadRefer = new QChatMessageRefer(replyMessage.getFromAccount(), replyMessage.getTime(), replyMessage.getMsgIdServer(), replyMessage.getUuid());
        } else {
            // Non-null here, because isRootThread returns false only when threadRefer is set.
            QChatMessageRefer threadRefer = replyMessage.getThreadRefer();
            this.threadRefer = new QChatMessageRefer(threadRefer.getFromAccount(), threadRefer.getTime(), threadRefer.getMsgIdServer(), threadRefer.getUuid());
        }
    }

    @Override
    public QChatMessageAntiSpamOption getAntiSpamOption() {
        return antiSpamOption;
    }

    public void setAntiSpamOption(QChatMessageAntiSpamOption antiSpamOption) {
        this.antiSpamOption = antiSpamOption;
    }

    @Override
    public QChatMessageAntiSpamResult getAntiSpamResult() {
        return antiSpamResult;
    }

    public void setAntiSpamResult(QChatMessageAntiSpamResult antiSpamResult) {
        this.antiSpamResult = antiSpamResult;
    }

    @Override
    public QChatMsgUpdateContent getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(QChatMsgUpdateContent updateContent) {
        this.updateContent = updateContent;
    }

    @Override
    public QChatMsgUpdateInfo getUpdateOperatorInfo() {
        return updateOperatorInfo;
    }

    public void setUpdateOperatorInfo(QChatMsgUpdateInfo updateOperatorInfo) {
        this.updateOperatorInfo = updateOperatorInfo;
    }

    @Override
    public List<Long> getMentionedRoleIdList() {
        return mentionedRoleIdList;
    }

    /**
     * Stores the given list itself, unlike setMentionedAccidList, which copies its elements.
     */
    public void setMentionedRoleIdList(@NonNull List<Long> mentionedRoleIdList) {
        this.mentionedRoleIdList = mentionedRoleIdList;
    }

    public List<String> getMentionedAccidListOfRole() {
        return this.mentionedAccidListOfRole;
    }

    /**
     * Stores the given list itself; fromProperty always passes a fresh, non-null list.
     */
    public void setMentionedAccidListOfRole(@NonNull List<String> mentionedAccidListOfRole) {
        this.mentionedAccidListOfRole = mentionedAccidListOfRole;
    }

    @Override
    public Integer getSubType() {
        return subType;
    }

    @Override
    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    /**
     * Copies source into target and does nothing if either is null. Refer, anti-spam and update
     * objects are shared by reference. The mentioned-account list is shallow-cloned, so adding to
     * or removing from one list does not affect the other.
     */
    static void fromMessage(QChatMessageImplInternal sourceMsg, QChatMessageImplInternal targetMsg) {
        if (sourceMsg == null || targetMsg == null) {
            return;
        }

        targetMsg.qChatServerId = sourceMsg.qChatServerId;
        targetMsg.qChatChannelId = sourceMsg.qChatChannelId;
        targetMsg.fromAccount = sourceMsg.fromAccount;
        targetMsg.fromClientType = sourceMsg.fromClientType;
        targetMsg.fromDeviceId = sourceMsg.fromDeviceId;
        targetMsg.fromNick = sourceMsg.fromNick;
        targetMsg.time = sourceMsg.time;
        targetMsg.updateTime = sourceMsg.updateTime;
        targetMsg.type = sourceMsg.type;
        targetMsg.content = sourceMsg.content;
        // type was copied just above, so the attachment is re-parsed with the source's type. An
        // empty source string leaves the target's earlier parsed attachment in place.
        targetMsg.setAttachStr(sourceMsg.attach);
        targetMsg.remoteExtension = sourceMsg.remoteExtension;
        targetMsg.msgIdClient = sourceMsg.msgIdClient;
        targetMsg.msgIdServer = sourceMsg.msgIdServer;
        targetMsg.resend = sourceMsg.resend;
        targetMsg.serverStatus = sourceMsg.serverStatus;
        targetMsg.pushPayload = sourceMsg.pushPayload;
        targetMsg.pushContent = sourceMsg.pushContent;
        targetMsg.mentionedAccidList = sourceMsg.mentionedAccidList == null ? null : (ArrayList<String>) sourceMsg.mentionedAccidList.clone();
        targetMsg.mentionedAll = sourceMsg.mentionedAll;
        targetMsg.historyEnable = sourceMsg.historyEnable;
        targetMsg.sendMsgStatus = sourceMsg.sendMsgStatus;
        targetMsg.attachStatus = sourceMsg.attachStatus;
        targetMsg.pushEnable = sourceMsg.pushEnable;
        targetMsg.needBadge = sourceMsg.needBadge;
        targetMsg.needPushNick = sourceMsg.needPushNick;
        targetMsg.notifyReason = sourceMsg.notifyReason;
        targetMsg.routeEnable = sourceMsg.routeEnable;
        targetMsg.env = sourceMsg.env;
        targetMsg.callbackExtension = sourceMsg.callbackExtension;
        targetMsg.replyRefer = sourceMsg.replyRefer;
        targetMsg.threadRefer = sourceMsg.threadRefer;
        targetMsg.antiSpamOption = sourceMsg.antiSpamOption;
        targetMsg.antiSpamResult = sourceMsg.antiSpamResult;
        targetMsg.updateContent = sourceMsg.updateContent;
        targetMsg.updateOperatorInfo = sourceMsg.updateOperatorInfo;
        targetMsg.subType = sourceMsg.subType;
    }

    /**
     * Decodes a server property map into message by integer tag. The assignment below compiles
     * because QChatMessageImpl is a subtype of this class, which gives access to the private
     * fields. Fields whose tag is checked with has() keep their prior value when the tag is
     * missing. The rest are written with whatever the map returns for a missing tag.
     */
    static void fromProperty(SparseValueMap property, QChatMessageImpl message) {
        if (property == null || message == null) {
            return;
        }

        QChatMessageImplInternal target = message;
        target.qChatServerId = property.getLong(1);
        target.qChatChannelId = property.getLong(2);
        target.fromAccount = property.getString(3);
        target.fromClientType = property.getInteger(4);
        target.fromDeviceId = property.getString(5);
        target.fromNick = property.getString(6);
        target.time = property.getLong(7);
        target.updateTime = property.getLong(8);
        target.type = property.getInteger(9);
        target.content = property.getString(10);
        // Tag 9 (type) is applied first, so the attachment from tag 11 is parsed as the right
        // message type.
        target.setAttachStr(property.getString(11));
        target.remoteExtension = property.getString(12);
        target.msgIdClient = property.getString(13);
        target.msgIdServer = property.getLong(14);
        // Any nonzero integer means true; for example, 2 counts as a resend.
        target.resend = property.getInteger(15) != 0;
        target.serverStatus = property.getInteger(16);
        target.pushPayload = property.getString(17);
        target.pushContent = property.getString(18);

        // Tag 19 is a JSON array of account strings. Empty text leaves the field unchanged, and so
        // does any parse or cast failure, such as a numeric element; the error is only printed.
        String mentionedAccidList = property.getString(19);
        if (!TextUtils.isEmpty(mentionedAccidList)) {
            try {
                JSONArray array = new JSONArray(mentionedAccidList);
                int size = array.length();
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add((String) array.get(i));
                }
                target.mentionedAccidList = list;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Optional flags: a missing tag keeps the current value, which is false for mentionedAll
        // and true for the flags from tag 100 onward on a new object.
        if (property.has(20)) {
            target.mentionedAll = property.getInteger(20) != 0;
        }
        if (property.has(100)) {
            target.historyEnable = property.getInteger(100) != 0;
        }
        if (property.has(101)) {
            target.pushEnable = property.getInteger(101) != 0;
        }
        if (property.has(102)) {
            target.needBadge = property.getInteger(102) != 0;
        }
        if (property.has(103)) {
            target.needPushNick = property.getInteger(103) != 0;
        }
        // Unlike the flags around it, the notify reason is assigned even when tag 104 is absent.
        target.notifyReason = QChatNotifyReason.typeOfValue(property.getInteger(104));
        if (property.has(105)) {
            target.routeEnable = property.getInteger(105) != 0;
        }
        if (property.has(21)) {
            target.env = property.getString(21);
        }
        if (property.has(22)) {
            target.callbackExtension = property.getString(22);
        }
        // Messages decoded from the server always start with the default attach status.
        target.attachStatus = AttachStatusEnum.def;

        // The reply reference is built only when tag 25 reads as a non-null string, though its
        // value is then taken as a long. Tags 23, 24 and 26 fill the other refer fields.
        if (property.getString(25) != null) {
            target.replyRefer = new QChatMessageRefer(
                    property.getString(23),
                    property.getLong(24),
                    property.getLong(25),
                    property.getString(26));
        }

        // Same rule as the reply reference: tag 29 decides whether a thread reference is built,
        // and tags 27, 28 and 30 fill the rest.
        if (property.getString(29) != null) {
            target.threadRefer = new QChatMessageRefer(
                    property.getString(27),
                    property.getLong(28),
                    property.getLong(29),
                    property.getString(30));
        }

        // Blocked only when tag 106 is exactly 1, so 0 or 2 yield false. A result object is
        // attached in every case, with tag 38 as its content.
        boolean antiSpamBlocked = property.getInteger(106) == 1;
        String antiSpamContent = property.getString(38);

        target.setAntiSpamResult(new QChatMessageAntiSpamResult(antiSpamBlocked, antiSpamContent));

        // Tags 39 and 40 hold serialized update data parsed by the Impl classes; whatever they
        // return, null included, is stored.
        target.setUpdateContent(QChatMsgUpdateContentImpl.fromProperty(property.getString(39)));
        target.setUpdateOperatorInfo(QChatMsgUpdateInfoImpl.fromProperty(property.getString(40)));

        // Always leaves a non-null list. Empty text, or a null result from JsonUtils2.parseArray,
        // gives an empty list. Elements that cannot be read as longs are logged and skipped, so
        // [1,"x",3] becomes [1, 3].
        List<Long> mentionRoleIdList = new ArrayList<>();
        String mentionedRoleidListStr = property.getString(41);
        if (!TextUtils.isEmpty(mentionedRoleidListStr)) {
            JSONArray array = JsonUtils2.parseArray(mentionedRoleidListStr);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        mentionRoleIdList.add(array.getLong(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                        NimLog.e(TAG, String.format("mentionedRoleidList parse %s %s %s",
                                i,
                                array.opt(i),
                                mentionedRoleidListStr));
                    }
                }
            }
        }
        target.setMentionedRoleIdList(mentionRoleIdList);

        // Same pattern as the role IDs, but each element is stored through toString, so a numeric
        // entry such as 123 becomes "123".
        List<String> mentionedAccidListOfRole = new ArrayList<>();
        String mentionedAccidListStr = property.getString(42);
        if (!TextUtils.isEmpty(mentionedAccidListStr)) {
            JSONArray array = JsonUtils2.parseArray(mentionedAccidListStr);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        mentionedAccidListOfRole.add(array.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        NimLog.e(TAG, String.format("mentionedAccidListOfRole parse %s %s",
                                i,
                                mentionedAccidListStr));
                    }
                }
            }
        }
        target.setMentionedAccidListOfRole(mentionedAccidListOfRole);

        // subType stays unset, which is null on a new object, when tag 61 is absent.
        if (property.has(61)) {
            target.subType = property.getInteger(61);
        }
    }

    /**
     * Builds an outgoing message from send parameters through the public setters. The mention list
     * is therefore copied, and the extension and push payload are turned into JSON text. setType
     * runs before setAttachStr so the attachment parses with the requested type.
     */
    static void fromParam(QChatSendMessageParam param, QChatMessageImpl message) {
        if (param == null || message == null) {
            return;
        }

        message.setUuid(param.getUuid());
        message.setQChatServerId(param.getServerId());
        message.setQChatChannelId(param.getChannelId());
        message.setType(param.getType().getValue());
        message.setAttachStr(param.getAttach());
        message.setContent(param.getBody());
        message.setRemoteExtension(param.getExtension());
        message.setPushContent(param.getPushContent());
        message.setPushPayload(param.getPushPayload());
        message.setMentionedAccidList(param.getMentionedAccidList());
        message.setMentionedRoleIdList(param.getMentionedRoleIdList());
        message.setMentionedAll(param.isMentionedAll());
        message.setHistoryEnable(param.isHistoryEnable());
        message.setPushEnable(param.isPushEnable());
        message.setNeedBadge(param.isNeedBadge());
        message.setNeedPushNick(param.isNeedPushNick());
        message.setRouteEnable(param.isRouteEnable());
        Integer serverStatus = param.getServerStatus();
        // A null server status in the parameters becomes 0.
        message.setServerStatus(serverStatus == null ? 0 : serverStatus);
        message.setAntiSpamOption(param.getAntiSpamOption());
        message.setEnv(param.getEnv());
        message.setSubType(param.getSubType());
    }
}
