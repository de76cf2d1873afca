/*
 * Collects everything needed to send one message to a channel: the fixed server, channel and type,
 * the body and attachment, and the extension, push, mention, history, badge, routing, anti-spam,
 * environment and sub-type options. The caller sets the options through setters and then calls
 * toQChatMessage, which builds the outgoing message once and refreshes it from the current fields
 * on later calls. The uuid made at construction stays with the instance, so repeated conversions
 * keep the same identity.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageAntiSpamOption;
import com.netease.nimlib.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 发送消息 参数
 */
public class QChatSendMessageParam {
    private static final String TAG = "QChatSendMessageParam";

    //服务器id
    @NonNull
    private final Long serverId;

    // 频道id
    @NonNull
    private final Long channelId;
    /**
     * The type is fixed at construction and cannot be changed by any setter.
     */
    @NonNull
    private final MsgTypeEnum type;
    private String body;
    private String attach;
    private Map<String, Object> extension;
    private Map<String, Object> pushPayload;
    private String pushContent;
    private List<String> mentionedAccidList;
    /**
     * These flags start with mention-all off and history, push, badge, push nick and routing on,
     * so a caller only sets the ones that differ.
     */
    private boolean mentionedAll = false;
    private boolean historyEnable = true;
    private boolean pushEnable = true;
    private boolean needBadge = true;
    private boolean needPushNick = true;
    private boolean isRouteEnable = true;
    /**
     * A new uuid is generated once per instance, so two param objects never share one, while
     * reusing one param keeps the same uuid.
     */
    private final String uuid;
    /**
     * Nullable wrapper types are used so that an unset status or sub-type stays null rather than
     * defaulting to zero.
     */
    private Integer serverStatus;
    private String env;
    private QChatMessageAntiSpamOption antiSpamOption;

    private Integer subType;

    /**
     * Caches the message built by toQChatMessage; access to it goes through the synchronized
     * method.
     */
    private QChatMessageImpl qChatMessage;

    public QChatSendMessageParam(long serverId, long channelId, @NonNull MsgTypeEnum type) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        this.uuid = StringUtils.newUuid();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    /**
     * Serializes the attachment into the same field setAttach writes, so whichever setter runs
     * last wins; a null attachment throws a NullPointerException here.
     */
    public void setAttachment(MsgAttachment attachment) {
        this.attach = attachment.toJson(false);
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setMentionedAccidList(List<String> mentionedAccidList) {
        this.mentionedAccidList = mentionedAccidList;
    }

    public void setMentionedAll(boolean mentionedAll) {
        this.mentionedAll = mentionedAll;
    }

    public void setHistoryEnable(boolean historyEnable) {
        this.historyEnable = historyEnable;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
    }

    public void setNeedPushNick(boolean needPushNick) {
        this.needPushNick = needPushNick;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getChannelId() {
        return channelId;
    }

    @NonNull
    public MsgTypeEnum getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getAttach() {
        return attach;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public String getPushContent() {
        return pushContent;
    }

    public List<String> getMentionedAccidList() {
        return mentionedAccidList;
    }

    public boolean isMentionedAll() {
        return mentionedAll;
    }

    public boolean isHistoryEnable() {
        return historyEnable;
    }

    public boolean isPushEnable() {
        return pushEnable;
    }

    public boolean isNeedBadge() {
        return needBadge;
    }

    public boolean isNeedPushNick() {
        return needPushNick;
    }

    public String getUuid() {
        return uuid;
    }

    public Integer getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(Integer serverStatus) {
        this.serverStatus = serverStatus;
    }

    public QChatMessageAntiSpamOption getAntiSpamOption() {
        return antiSpamOption;
    }

    public void setAntiSpamOption(QChatMessageAntiSpamOption antiSpamOption) {
        this.antiSpamOption = antiSpamOption;
    }

    public boolean isRouteEnable() {
        return isRouteEnable;
    }

    public void setRouteEnable(boolean isRouteEnable) {
        this.isRouteEnable = isRouteEnable;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    /**
     * 转换为待发送的消息：首次调用时创建，之后复用同一对象并按当前参数刷新
     */
    public synchronized QChatMessage toQChatMessage() {
        // Only the first call records the sender account from the current login state and marks
        // the message as outgoing; later calls copy the current fields into the same object, so a
        // reply param or another holder of the earlier result sees the updated values.
        if (qChatMessage == null) {
            qChatMessage = QChatMessageImpl.fromSendParam(this);
            qChatMessage.setFromAccount(QChatLoginState.getInstance().getLoginParam().getAccount());
            qChatMessage.setDirect(MsgDirectionEnum.Out);
        } else {
            QChatMessageImpl.fillFromSendParam(this, qChatMessage);
        }
        return qChatMessage;
    }
}
