package com.netease.nimlib.session;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A conversation's read position (with SDKOptions.sessionReadAck): kept here, and sent to the
 * server for the account's other clients.
 */
public final class SessionAckHelper {

    private SessionAckHelper() {
    }

    /**
     * The conversation is read up to the time: its unread messages up to then are marked read,
     * and its recent contact tells the observers.
     */
    public static void updateSessionReadRecord(String sessionId, SessionTypeEnum sessionType, long time) {
        if (MsgDBHelper.clearUnread(sessionId, sessionType, time)) {
            MsgServiceImpl.notifyRecentContact(sessionId, sessionType);
        }
    }

    /**
     * The read position to the server (service 7, command 9, a number of this project's own: the
     * session type, the session and the time); callback, when given, hears the reply's code.
     */
    public static void sendSessionAckToOnlineClients(final String sessionId, final SessionTypeEnum sessionType,
                                                     final long time, final RequestCallback<Void> callback) {
        BaseRequest request = new BaseRequest() {
            @Override
            public PackWriter packRequest() {
                return new PackWriter().putByte((byte) sessionType.getValue()).putString(sessionId).putLong(time);
            }

            @Override
            public byte getServiceId() {
                return 7;
            }

            @Override
            public byte getCommandId() {
                return 9;
            }
        };
        RequestDispatcher.getInstance().send(new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                if (callback == null) {
                    return;
                }
                if (response.isSuccess()) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(response.getResCode());
                }
            }
        });
    }
}
