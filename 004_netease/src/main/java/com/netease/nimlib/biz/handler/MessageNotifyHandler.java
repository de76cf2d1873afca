package com.netease.nimlib.biz.handler;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.MessageNotify;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.notification.NotificationHelper;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.user.UserInfoFetcher;
import com.netease.nimlib.v2.conversation.util.V2ConversationUtils;
import com.netease.nimlib.v2.dispatch.NotificationNotificationCenter;

import java.util.Collections;

/**
 * What the server pushes on the message service: a message (command 2) is filtered, stored and
 * reported to observeReceiveMessage and the V2 message listeners and shown in the status bar (NotificationHelper), its
 * attached picture or video fetched, with its sender's
 * profile fetched when missing, and the conversation changes it brings (tags 51, 52) go on as an
 * online-sync notify (V2ConversationUtils); a custom
 * notification (4) goes to observeCustomNotification and the V2 notification listeners; a
 * revoke (16) takes the message out of the history and goes to observeRevokeMessage.
 */
public class MessageNotifyHandler extends ResponseHandler {

    private static final String OBSERVE = MsgServiceObserve.class.getSimpleName() + "/";

    @Override
    public void handle(Response response) {
        SparseValueMap property = ((MessageNotify) response).getProperty();
        switch (response.getHeader().getCommandId()) {
            case 2:
                onMessage(IMMessageImpl.fromProperty(property, NimConfig.getAccount()));
                V2ConversationUtils.dispatchOnlineSyncNotify(response.getHeader(), property);
                break;
            case 4:
                onCustomNotification(property);
                break;
            case 16:
                onRevoke(property);
                break;
            default:
                break;
        }
    }

    private void onMessage(IMMessageImpl message) {
        IMMessageFilter filter = MsgServiceImpl.getMessageFilter();
        if (filter != null && filter.shouldIgnore(message)) {
            return;
        }
        if (MsgDBHelper.queryMessageByUuid(message.getUuid()) != null) {
            return;
        }
        MsgDBHelper.saveMessage(message);
        TransactionManager.notifyObservers(OBSERVE + "observeReceiveMessage", Collections.singletonList(message));
        LocalTeamSync.dispatchMessages(Collections.singletonList(message));
        MsgServiceImpl.notifyRecentContact(message.getSessionId(), message.getSessionType());
        MsgServiceImpl.preloadAttachment(message);
        NotificationHelper.notifyMessage(message);
        if (UserInfoFetcher.isMissing(message.getFromAccount())) {
            UserInfoFetcher.fetch(Collections.singletonList(message.getFromAccount()));
        }
    }

    /**
     * For a P2P notification the session is the sender's account, as for a message.
     */
    private void onCustomNotification(SparseValueMap property) {
        CustomNotification notification = new CustomNotification();
        SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(property.getInt(3));
        notification.setSessionType(sessionType);
        notification.setFromAccount(property.getString(2));
        notification.setSessionId(sessionType == SessionTypeEnum.P2P ? property.getString(2) : property.getString(1));
        notification.setContent(property.getString(4));
        notification.setTime(property.getLong(5));
        notification.setSendToOnlineUserOnly(property.getInt(6) == 1);
        TransactionManager.notifyObservers(OBSERVE + "observeCustomNotification", notification);
        NotificationNotificationCenter.notifyReceiveCustomNotification(notification, property.getString(1));
    }

    /**
     * Property: 1 session, 2 sender, 3 uuid, 4 server id, 5 session type, 6 note, 7 revoker. A
     * message this device never stored is reported with what the revoke tells of it.
     */
    private void onRevoke(SparseValueMap property) {
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(property.getString(3));
        if (message != null) {
            MsgDBHelper.deleteMessage(message);
            MsgServiceImpl.notifyRecentContact(message.getSessionId(), message.getSessionType());
        } else {
            SparseValueMap fields = new SparseValueMap();
            fields.putString(IMMessageImpl.TAG_UUID, property.getString(3));
            fields.putString(IMMessageImpl.TAG_FROM, property.getString(2));
            fields.putString(IMMessageImpl.TAG_TO, property.getString(1));
            fields.putLong(IMMessageImpl.TAG_SERVER_ID, property.getLong(4));
            fields.putInt(IMMessageImpl.TAG_SESSION_TYPE, property.getInt(5));
            message = IMMessageImpl.fromProperty(fields, NimConfig.getAccount());
        }
        TransactionManager.notifyObservers(OBSERVE + "observeRevokeMessage",
                new RevokeMsgNotification(message, property.getString(7), property.getString(6)));
    }
}
