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
 * interface defining qchat message structure
 */
public interface QChatMessageInternal extends Serializable {

    /**
     * get the chatting server id for this message
     *
     * @return server id
     */
    long getQChatServerId();

    /**
     * get the chatting channel id for this message
     *
     * @return the channel id
     */
    long getQChatChannelId();

    /**
     * get the message sender account id
     *
     * @return account id
     */
    String getFromAccount();

    /**
     * get the message sender client(device) type
     *
     * @return client type
     */
    int getFromClientType();

    /**
     * get the message sender device id
     *
     * @return device id
     */
    String getFromDeviceId();

    /**
     * get the message sender nick name
     *
     * @return nick name
     */
    String getFromNick();

    /**
     * get message send time
     *
     * @return millisecond intstamp
     */
    long getTime();

    /**
     * get message update time
     *
     * @return millisecond intstamp
     */
    long getUpdateTime();

    /**
     * get message type
     *
     * @return message type
     */
    MsgTypeEnum getMsgType();

    /**
     * get message content
     *
     * @return message content
     */
    String getContent();

    /**
     * set message content
     *
     * @param content message content
     */
    void setContent(String content);

    /**
     * get local message attachment json string
     *
     * @return message attachment json string
     */
    String getAttachStr();

    /**
     * get remote extension data
     *
     * @return remote extension data
     */
    Map<String, Object> getRemoteExtension();

    /**
     * set message remote extension data
     *
     * @param remoteExt remote extension data
     */
    void setRemoteExtension(Map<String, Object> remoteExt);

    /**
     * get unique message id
     *
     * @return message id
     */
    String getUuid();

    /**
     * get server assigned message id
     *
     * @return server message id
     */
    long getMsgIdServer();

    /**
     * is message resend
     *
     * @return true for resend, false for normal calling
     */
    boolean isResend();

    /**
     * get message server status
     *
     * @return server status
     */
    int getServerStatus();

    /**
     * set message server status
     *
     * @param serverStatus status
     */
    void setServerStatus(int serverStatus);

    /**
     * get push payload
     *
     * @return push payload
     */
    Map<String, Object> getPushPayload();

    /**
     * get push content
     *
     * @return push content
     */
    String getPushContent();

    /**
     * get message mentioned accid list
     *
     * @return accid list
     */
    List<String> getMentionedAccidList();

    /**
     * is @ everyone
     *
     * @return true for @ everyone
     */
    boolean isMentionedAll();

    /**
     * is this message history message
     *
     * @return true for history enable
     */
    boolean isHistoryEnable();

    /**
     * get message send status
     *
     * @return message send status
     */
    MsgStatusEnum getSendMsgStatus();

    /**
     * set message send status
     *
     * @param status status
     */
    void setSendMsgStatus(MsgStatusEnum status);

    /**
     * get message attachment
     *
     * @return message attachment
     */
    MsgAttachment getAttachment();

    /**
     * set message attachment
     *
     * @param attachment message attachment
     */
    void setAttachment(MsgAttachment attachment);

    /**
     * get message download attachment status
     *
     * @return attachment download status
     */
    AttachStatusEnum getAttachStatus();

    /**
     * set message download attachment status
     *
     * @param status status
     */
    void setAttachStatus(AttachStatusEnum status);

    /**
     * is this message push enable
     *
     * @return true for push enable
     */
    boolean isPushEnable();

    /**
     * is this message need badge
     *
     * @return true for need badge
     */
    boolean isNeedBadge();

    /**
     * is need push nick
     *
     * @return true for need push nick
     */
    boolean isNeedPushNick();

    /**
     * is route enable
     *
     * @return true for route enable
     */
    boolean isRouteEnable();

    /**
     * get message notify reason
     *
     * @return message notify reason
     */
    QChatNotifyReason getNotifyReason();

    /**
     * get message send environment
     *
     * @return message send environment
     */
    String getEnv();


    /**
     * set message send environment
     *
     * @param env environment
     */
    void setEnv(String env);

    /**
     * get message callback extension
     *
     * @return callback extension
     */
    String getCallbackExtension();

    /**
     * get reply refer which refers to a message
     *
     * @return message refer
     */
    QChatMessageRefer getReplyRefer();

    /**
     * get thread refer to which this message belongs
     *
     * @return refer
     */
    QChatMessageRefer getThreadRefer();

    /**
     * get is root thread message
     *
     * @return is root
     */
    boolean isRootThread();

    /**
     * set this message's thread message
     *
     * @param threadMessage thread
     */
    void setMessageThread(QChatMessage threadMessage);

    /**
     * get msg anti spam config which is configured before sending message
     *
     * @return QChatMessageAntiSpamOption
     */
    QChatMessageAntiSpamOption getAntiSpamOption();

    /**
     * get the msg anti spam result after sending message, which indicates if the message contains blocked or maybe-spam content
     *
     * @return QChatMessageAntiSpamResult
     */
    QChatMessageAntiSpamResult getAntiSpamResult();

    /**
     * get qchat message update content
     *
     * @return update content
     */
    QChatMsgUpdateContent getUpdateContent();

    /**
     * get qchat message update operator info
     *
     * @return update operator info
     */
    QChatMsgUpdateInfo getUpdateOperatorInfo();

    /**
     * get qchat mentioned role id list
     *
     * @return id list
     */
    List<Long> getMentionedRoleIdList();

    // ------ qchat custom system notification sub type--------

    /**
     * get qchat custom msg sub type
     *
     * @return sub type
     */
    Integer getSubType();

    /**
     * set qchat custom msg sub type
     *
     * @param subType sub type
     */
    void setSubType(Integer subType);
}
