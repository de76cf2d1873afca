/*
 * Carries out QChat work the IM core requests through IQChatInteract: reporting QChat's login
 * status, sending a push token, and merging and sending push and do-not-disturb settings. Each
 * sending call hands a request to QChatManager.sendPacket with a RequestTask whose onResponse
 * reports to the caller, and the settings call also stores the merged settings in QChatCache once
 * the server accepts them.
 */
package com.netease.nimlib.qchat.plugin;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.ResultCallback;
import com.netease.nimlib.plugin.interact.IQChatInteract;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.qchat.model.QChatPushSettings;
import com.netease.nimlib.qchat.request.QChatUpdateDndPushConfigRequest;
import com.netease.nimlib.qchat.request.QChatUpdatePushTokenRequest;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;
import com.netease.nimlib.sdk.qchat.param.QChatPushConfigParam;

public class QChatInteract implements IQChatInteract {
    @Override
    public StatusCode getStatus() {
        return QChatLoginState.getInstance().getStatus();
    }

    @Override
    public void updatePushToken(String pushToken, String deviceId,final ResultCallback callback) {
        QChatUpdatePushTokenRequest pushReq = new QChatUpdatePushTokenRequest(pushToken, deviceId);
        QChatManager.getInstance().sendPacket(pushReq, new RequestTask(pushReq) {
            @Override
            public void onResponse(Response packet) {
                if (callback != null) {
                    callback.onResult(packet);
                }
            }
        });
    }

    @Override
    public void updatePushConfig(final Transaction callback,QChatPushConfigParam param) {
        // Offline calls stop here with result code 1 and send nothing, so the cache stays as it
        // was.
        if (QChatLoginState.getInstance().getStatus() != StatusCode.LOGINED) {
            NimLog.info("set noDisturbConfig failed, reason: SDK offline");
            if (callback != null) {
                callback.setResultCode(1).submit();
            }
            return;
        }
        // Starts from the current cached settings and overwrites only what the param sets; a null
        // field keeps its old value.
        final QChatPushSettings changed = QChatCache.getInstance().getPushSettings();
        Boolean pushShowNoDetail = param.getPushShowNoDetail();
        if (pushShowNoDetail != null) {
            changed.setPushShowNoDetail(pushShowNoDetail);
        }
        Boolean noDisturbOpen = param.getNoDisturbOpen();
        if (noDisturbOpen != null) {
            // Quiet-hours times follow the switch: with noDisturbOpen null they are ignored even
            // if given, and with it set they are copied as given.
            changed.setNoDisturbOpen(noDisturbOpen);
            changed.setStartTime(param.getStartNoDisturbTime());
            changed.setStopTime(param.getStopNoDisturbTime());
        }
        QChatPushMsgType pushMsgType = param.getPushMsgType();
        if (pushMsgType != null){
            changed.setPushMsgType(pushMsgType);
        }
        BaseRequest request = new QChatUpdateDndPushConfigRequest(changed);
        // The settings are kept once the server took them; the caller gets the reply's code.
        QChatManager.getInstance().sendPacket(request, new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    QChatCache.getInstance().setPushSettings(changed);
                }
                if (callback != null) {
                    callback.setResultCode(response.getResCode()).submit();
                }
            }
        });
    }
}
