/*
 * Takes the logout reply (service 24, command 4): QChatManager.onLogout answers the logout call it
 * keeps with the reply's code and resets the QChat state.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.QChatManager;

public class QChatLogoutHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        QChatManager.getInstance().onLogout(response.getResCode());
    }
}
