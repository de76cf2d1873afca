/*
 * Declares the core surface of a QChat message: the server and channel it belongs to, the sender
 * and its client, timestamps, type, text, attachment, extensions, ids, push and routing switches,
 * the mention list, anti-spam data, and reply or thread references. Most members are getters. A
 * few setters let local code change the content, remote extension, server status, send status,
 * attachment and its status, env, sub type and thread message. The update members expose what the
 * latest edit changed and who made it, through QChatMsgUpdateContent and QChatMsgUpdateInfo.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatNotifyReason;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Extends Serializable, so implementations must keep their state serializable. QChatMessage builds
 * on this interface and adds direction, local extension, read flag, deletion flag and local
 * status. A message has both a uuid and a msgIdServer. Its attachment is exposed both as a JSON
 * string through getAttachStr and as a MsgAttachment object. getSubType returns a boxed Integer,
 * so a missing sub type is null.
 */
public interface QChatMessageInternal extends Serializable{

    /**
     * 服务器 ID
     */
    long getQChatServerId();

    /**
     * 频道 ID
     */
    long getQChatChannelId();

    /**
     * 消息发送者
     */
    String getFromAccount();

    /**
     * 信息发送方clientType，比如Android,IOS等
     */
    int getFromClientType();

    /**
     * 信息发送方deviceId
     */
    String getFromDeviceId();

    /**
     * 消息发送者的昵称（可能为 null）
     */
    String getFromNick();

    /**
     * 消息发送时间
     */
    long getTime();

    /**
     * 消息更新时间
     */
    long getUpdateTime();

    /**
     * 消息类型
     */
    MsgTypeEnum getMsgType();

    /**
     * 文本消息内容
     */
    String getContent();

    /**
     * 设置文本消息内容
     */
    void setContent(String content);

    /**
     * 消息附件，JSON 格式
     */
    String getAttachStr();

    /**
     * 消息远程扩展字段
     */
    Map<String, Object> getRemoteExtension();

    /**
     * 设置消息远程扩展信息
     */
    void setRemoteExtension(Map<String, Object> remoteExtension);

    /**
     * 消息 UUID
     */
    String getUuid();

    /**
     * 消息 ID
     */
    long getMsgIdServer();

    /**
     * 是否是重传消息
     */
    boolean isResend();

    /**
     * 消息的服务端扩展状态位
     */
    int getServerStatus();

    /**
     * 设置消息的服务端扩展状态位
     *
     * @param status: 消息的服务端状态位
     */
    void setServerStatus(int status);

    /**
     * 消息推送自定义处理 Payload
     */
    Map<String, Object> getPushPayload();

    /**
     * 消息推送自定义处理内容字符串
     */
    String getPushContent();

    /**
     * 消息@列表
     */
    List<String> getMentionedAccidList();

    /**
     * 是否是全体@
     */
    boolean isMentionedAll();

    /**
     * 是否支持漫游和存储
     * true表示支持消息漫游和存储，false表示该消息不支持漫游和存储。
     */
    boolean isHistoryEnable();

    /**
     * 获取本地消息发送状态
     */
    MsgStatusEnum getSendMsgStatus();

    /**
     * 设置本地消息发送状态
     *
     * @param status: 消息状态
     */
    void setSendMsgStatus(MsgStatusEnum status);

    /**
     * 附件对象
     */
    MsgAttachment getAttachment();

    /**
     * 设置消息的附件对象
     *
     * @param attachment: 消息的附件对象
     */
    void setAttachment(MsgAttachment attachment);

    /**
     * 附件下载 / 文件上传的状态
     */
    AttachStatusEnum getAttachStatus();

    /**
     * 设置附件状态
     *
     * @param attachStatus: 附件状态
     */
    void setAttachStatus(AttachStatusEnum attachStatus);

    /**
     * 是否需要推送
     */
    boolean isPushEnable();

    /**
     * 是否需要本条消息的消息未读计数
     */
    boolean isNeedBadge();

    /**
     * 是否需要推送昵称
     */
    boolean isNeedPushNick();

    /**
     * 是否需要路由
     */
    boolean isRouteEnable();

    /**
     * 消息通知原因
     */
    QChatNotifyReason getNotifyReason();

    /**
     * 应用自定义推送字段。跟路由的环境变量匹配进行推送
     */
    String getEnv();

    /**
     * 应用自定义推送字段。跟路由的环境变量匹配进行推送
     */
    void setEnv(String env);

    /**
     * 消息抄送第三方扩展字段
     */
    String getCallbackExtension();

    /**
     * 消息回复引用对象
     */
    QChatMessageRefer getReplyRefer();

    /**
     * 消息子区引用对象
     */
    QChatMessageRefer getThreadRefer();

    /**
     * 本条消息是否是子区的根消息
     */
    boolean isRootThread();

    /**
     * 设置此消息对应的子区消息
     */
    void setMessageThread(QChatMessage messageThread);

    /**
     * 消息反垃圾选项
     */
    QChatMessageAntiSpamOption getAntiSpamOption();

    /**
     * 消息反垃圾结果
     */
    QChatMessageAntiSpamResult getAntiSpamResult();

    /**
     * 本次消息修改时发生变化的内容
     */
    QChatMsgUpdateContent getUpdateContent();

    /**
     * 本次消息修改的操作信息
     */
    QChatMsgUpdateInfo getUpdateOperatorInfo();

    /**
     * 子类型
     */
    Integer getSubType();

    /**
     * 设置子类型
     *
     * @param subType 子类型
     */
    void setSubType(Integer subType);
}
