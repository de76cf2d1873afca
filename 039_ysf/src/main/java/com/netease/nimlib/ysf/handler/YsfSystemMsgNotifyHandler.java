/*
 * Turns each received custom notification packet into a CustomNotification and hands it to the
 * MsgServiceObserve custom-notification observers. Both paths of handle, a batch sync or a single
 * delivered notify, end in the same onNotification, so a synced notification reaches observers in
 * the same form as a live one.
 */
package com.netease.nimlib.ysf.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.MessageNotify;
import com.netease.nimlib.biz.response.notify.SyncSystemMessageResponse;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * A custom notification of the YSF channel, delivered or synced after a login, in the fields
 * YsfService sends it with: 1 the kind (100 P2P, 101 team, 102 YSF, 103 super team), 2 the other
 * account (the sender, on delivery), 5 the content, 7 kept for an offline receiver.
 */
public class YsfSystemMsgNotifyHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            return;
        }
        // Any response that is not a sync is cast to MessageNotify, so this handler must only
        // receive those two types.
        if (response instanceof SyncSystemMessageResponse) {
            for (SparseValueMap property : ((SyncSystemMessageResponse) response).getItems()) {
                onNotification(property);
            }
        } else {
            onNotification(((MessageNotify) response).getProperty());
        }
    }

    private static void onNotification(SparseValueMap property) {
        CustomNotification notification = new CustomNotification();
        // Kind 100 and any unknown kind fall to the default and become P2P.
        switch (property.getInt(1)) {
            case 101:
                notification.setSessionType(SessionTypeEnum.Team);
                break;
            case 102:
                notification.setSessionType(SessionTypeEnum.Ysf);
                break;
            case 103:
                notification.setSessionType(SessionTypeEnum.SUPER_TEAM);
                break;
            default:
                notification.setSessionType(SessionTypeEnum.P2P);
                break;
        }
        notification.setFromAccount(property.getString(2));
        notification.setSessionId(property.getString(2));
        notification.setContent(property.getString(5));
        // Any value of field 7 other than 1 makes the notification online-only.
        notification.setSendToOnlineUserOnly(property.getInt(7) != 1);
        // The time is when this device handled it, because no field of the packet is read for it.
        notification.setTime(System.currentTimeMillis());
        TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeCustomNotification", notification);
    }
}
