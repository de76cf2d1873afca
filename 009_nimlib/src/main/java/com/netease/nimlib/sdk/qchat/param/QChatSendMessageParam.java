/*
 * Collects everything needed to send one message to a text channel: the fixed server, channel and
 * type; content, attachment and extension data; push and mention options; routing and anti-spam
 * settings. Each instance gets its own UUID when it is built. toQChatMessage turns the parameters
 * into one QChatMessageImpl that is cached on the instance. The first call fills in the sender
 * from the current login state and marks the message as outgoing, and later calls copy the current
 * field values onto that same object. Setters called between calls are therefore reflected the
 * next time toQChatMessage runs.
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
 * 发送消息参数
 */
public class QChatSendMessageParam {

    /**
     * Class-name tag.
     */
    private final static String TAG = QChatSendMessageParam.class.getSimpleName();
    /**
     * 服务器 ID
     */
    @NonNull
    private final Long serverId;
    /**
     * 文字子频道 ID
     */
    @NonNull
    private final Long channelId;
    /**
     * 消息类型
     */
    @NonNull
    private final MsgTypeEnum type;
    /**
     *消息体
     */
    private String body;
    /**
     * 消息附件
     */
    private String attach;
    /**
     *扩展字段
     */
    private Map<String, Object> extension;
    /**
     * 推送的自定义 payload
     */
    private Map<String, Object> pushPayload;
    /**
     * 推送消息
     */
    private String pushContent;
    /**
     * 被@的用户列表，字符串类型
     */
    private List<String> mentionedAccidList;
    /**
     * 被@的组 ID 列表
     */
    private List<Long> mentionedRoleIdList;
    /**
     * 是否@所有人，默认 false
     */
    private boolean mentionedAll = false;
    /**
     * 是否存储服务器历史消息，默认true
     */
    private boolean historyEnable = true;
    /**
     * 是否需要推送，默认true
     */
    private boolean pushEnable = true;
    /**
     * 是否需要角标计数，默认true
     */
    private boolean needBadge = true;
    /**
     * 是否需要推送昵称，默认true
     */
    private boolean needPushNick = true;
    /**
     * 是否需要路由，默认true
     */
    private boolean isRouteEnable = true;
    /**
     *消息 UUID
     */
    private final String uuid;
    /**
     * 允许开发者传入自定义消息状态
     */
    private Integer serverStatus;
    /**
     * 路由环境
     */
    private String env;
    /**
     * 反垃圾配置
     */
    private QChatMessageAntiSpamOption antiSpamOption;

    /**
     * 消息子类型
     */
    private Integer subType;

    /**
     * 通过参数创建的消息
     */
    private QChatMessageImpl qChatMessage;

    /**
     *
     * @param serverId 服务器 ID
     * @param channelId 文字子频道 ID
     * @param type 消息类型
     */
    public QChatSendMessageParam(long serverId, long channelId, @NonNull MsgTypeEnum type) {
        // The primitive IDs are boxed into the Long fields here, so getServerId and getChannelId
        // never return null.
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        // The UUID is generated once per parameter object. Repeated toQChatMessage calls on one
        // instance therefore work from the same UUID, and a new instance gets a new one.
        this.uuid = StringUtils.generateUuid();
    }


    public void setBody(String body) {
        this.body = body;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    /**
     * Stores the attachment's JSON form (toJson with false) in the same field as setAttach, so
     * whichever setter runs last wins. A null attachment throws a NullPointerException here.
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

    public void setMentionedRoleIdList(List<Long> mentionedRoleIdList) {
        this.mentionedRoleIdList = mentionedRoleIdList;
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

    public List<Long> getMentionedRoleIdList() {
        return mentionedRoleIdList;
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

    /**
     * Writes the field named isRouteEnable; the field keeps the "is" prefix while the setter drops
     * it.
     */
    public void setRouteEnable(boolean routeEnable) {
        isRouteEnable = routeEnable;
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
     * synchronized so that two threads calling it at once cannot both see a null cache and build
     * two separate messages.
     */
    public synchronized QChatMessage toQChatMessage() {
        if (qChatMessage == null) {
            qChatMessage = QChatMessageImpl.fromParam(this);
            // The sender account comes from the current login parameters only on the first build.
            // If no login parameters exist yet, the account is left unset and a later call does
            // not fill it in.
            QChatLoginParam param = QChatLoginState.getInstance().getLoginParam();
            if (param != null) {
                qChatMessage.setFromAccount(param.getAccount());
            }
            // Direction is set only when the message is first created; the refresh path below does
            // not touch it.
            qChatMessage.setDirect(MsgDirectionEnum.Out);
        } else {
            // Updates the cached message in place from the current field values, so its identity
            // stays the same across calls.
            QChatMessageImpl.fromParam(this, qChatMessage);
        }

        return qChatMessage;
    }
}
