package com.netease.nimlib.coexist.sdk.v2.message;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageStreamConfig;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.coexist.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.coexist.sdk.v2.message.result.V2NIMMessageInner;

import java.io.Serializable;

/**
 * This interface is Serializable. For default Java serialization to succeed, every field an
 * implementation holds, including attachments and configs, must also be serializable.
 */
public interface V2NIMMessage extends V2NIMMessageRefer, V2NIMMessageInner, Serializable {

    /**
     * 获取本条消息的客户端 ID
     * @return {@link String} 消息ID
     */
    @Override
    String getMessageClientId();
    /**
     * 获取本条消息的服务端 ID
     * @return {@link String} 消息ID
     */
    @Override
    String getMessageServerId();
    /**
     * 获取消息创建时间
     * @return {@link long} 消息创建时间
     */
    @Override
    long getCreateTime();

    /**
     * When V2NIMMessageCreator builds a message, this is filled from AccountHelper's current
     * account.
     */
    @Override
    String getSenderId();

    /**
     * 获取会话类型
     * @return {@link V2NIMConversationType} 会话类型
     */
    @Override
    V2NIMConversationType getConversationType();
    /**
     * 获取消息接收者账号
     * @return {@link String} 消息接收者账号
     */
    @Override
    String getReceiverId();
    /**
     * 获取消息类型
     * @return {@link V2NIMMessageType} 消息类型
     */
    V2NIMMessageType getMessageType();

    /**
     * The creators set this only when given a subType above zero. Forwarding copies it from the
     * source message.
     */
    int getSubType();

    /**
     * Text messages keep their content here. Custom and tips messages also use it, and call
     * messages store their extension string here instead of in the attachment.
     */
    String getText();
    /**
     * 附件消息
     * @return {@link V2NIMMessageAttachment} 消息附件对象
     */
    V2NIMMessageAttachment getAttachment();

    String getServerExtension();

    /**
     * When forwarding, the local extension is copied along with the server extension.
     */
    String getLocalExtension();

    /**
     * 获取消息回调扩展字段
     * @return {@link String} 回调扩展字段
     */
    String getCallbackExtension();

    /**
     * 获取消息配置参数 V2NIMMessageConfig 对象
     * @return {@link V2NIMMessageConfig} 消息配置参数
     */
    V2NIMMessageConfig getMessageConfig();

    /**
     * 获取消息推送配置 V2NIMMessagePushConfig 对象
     * @return {@link V2NIMMessagePushConfig} 消息推送配置
     */
    V2NIMMessagePushConfig getPushConfig();

    /**
     * 获取消息路由配置 V2NIMMessageRouteConfig 对象
     * @return {@link V2NIMMessageRouteConfig} 消息路由配置
     */
    V2NIMMessageRouteConfig getRouteConfig();

    /**
     * 获取消息反垃圾识别配置 V2NIMMessageAntispamConfig 对象
     * @return {@link V2NIMMessageAntispamConfig} 消息配置参数
     */
    V2NIMMessageAntispamConfig getAntispamConfig();

    /**
     * 获取消息机器人配置 V2NIMMessageRobotConfig 对象
     * @return {@link V2NIMMessageRobotConfig} 消息机器人配置
     */
    V2NIMMessageRobotConfig getRobotConfig();

    /**
     * 获取消息所属的消息小话题的根消息
     * @return {@link V2NIMMessageRefer} 消息所属的消息小话题的根消息
     */
    V2NIMMessageRefer getThreadRoot();

    V2NIMMessageRefer getThreadReply();

    V2NIMMessageStatus getMessageStatus();

    @Override
    String getConversationId();

    boolean isSelf();

    V2NIMMessageAttachmentUploadState getAttachmentUploadState();

    V2NIMMessageSendingState getSendingState();

    /**
     * These setters change the message in place. The creators call them before handing the message
     * out.
     */
    void setSubType(int subType);

    void setText(String text);

    void setAttachment(V2NIMMessageAttachment attachment);

    void setServerExtension(String serverExtension);

    void setLocalExtension(String localExtension);

    V2NIMMessageAIConfig getAIConfig();

    void setAIConfig(V2NIMMessageAIConfig aiConfig);

    V2NIMMessageStreamConfig getStreamConfig();

    /**
     * The stream config is never set by V2NIMMessageCreator, so it must be assigned through this
     * setter.
     */
    void setStreamConfig(V2NIMMessageStreamConfig streamConfig);

    long getModifyTime();

    String getModifyAccountId();

    boolean isDeleted();

    int getMessageSource();
}
