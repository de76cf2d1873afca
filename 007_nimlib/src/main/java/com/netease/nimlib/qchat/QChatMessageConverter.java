package com.netease.nimlib.qchat;

import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.IMMessageImpl;

/**
 * @description 消息转换类
 */
public class QChatMessageConverter {


    /**
     * Returns null for null input. Otherwise builds a new IMMessageImpl with session type QChat,
     * using the channel id as a string for the session id.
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
        imMessage.setFromClientType(message.getFromClientType());
        imMessage.setTime(message.getTime());
        // getValue() is called directly, so the message type must not be null.
        imMessage.setMsgType(message.getMsgType().getValue());
        imMessage.setContent(message.getContent());
        imMessage.setAttachment(message.getAttachment());
        imMessage.setUuid(message.getUuid());
        imMessage.setServerId(message.getMsgIdServer());
        imMessage.setRemoteExtension(message.getRemoteExtension());
        imMessage.setStatus(message.getStatus());
        imMessage.setPushPayloadStr(message.getPushPayloadJson());
        imMessage.setPushContent(message.getPushContent());
        // A fresh config is built from the message's flags, and any config already on the
        // IMMessageImpl is replaced.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = message.isHistoryEnable();
        config.enablePush = message.isPushEnable();
        config.enableUnreadCount = message.isNeedBadge();
        config.enablePushNick = message.isNeedPushNick();
        config.enableRoute = message.isRouteEnable();
        imMessage.setConfig(config);
        imMessage.setEnv(message.getEnv());
        imMessage.setCallbackExtension(message.getCallbackExtension());
        // A null subtype is stored as 0.
        imMessage.setSubtype(message.getSubType() == null ? 0 : message.getSubType());

        return imMessage;
    }
}
