package com.netease.nimlib.qchat.plugin;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.protocol.PushSettingsHolder;
import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.service.CompletionCallback;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.ResultCallback;
import com.netease.nimlib.plugin.interact.IQChatInteract;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.qchat.core.QChatRouteRequest;
import com.netease.nimlib.qchat.model.QChatPushSettings;
import com.netease.nimlib.qchat.request.QChatUpdateDndPushConfigRequest;
import com.netease.nimlib.qchat.request.QChatUpdatePushTokenRequest;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;
import com.netease.nimlib.sdk.qchat.param.QChatPushConfigParam;

/**
 * Bridges the SDK core to qchat login state, the push token and the push settings.
 */
public class QChatInteract implements IQChatInteract {
    @Override
    public StatusCode getStatus() {
        return QChatLoginState.getInstance().getStatus();
    }

    @Override
    public void updatePushToken(String pushToken, String deviceId,final ResultCallback callback) {
        QChatUpdatePushTokenRequest pushReq = new QChatUpdatePushTokenRequest(pushToken, deviceId);
        QChatManager.getInstance().sendRequest(new QChatRouteRequest(pushReq) {
            @Override
            public void onResponse(Packet packet) {
                if (callback != null) {
                    callback.onResult(packet);
                }
            }
        });
    }

    @Override
    public void updatePushConfig(final CompletionCallback callback,QChatPushConfigParam param) {
        if (QChatLoginState.getInstance().getStatus() != StatusCode.LOGINED) {
            NimLog.info("set noDisturbConfig failed, reason: SDK offline");
            if (callback != null) {
                callback.failed(1).complete();
            }
        }
        // Starts from the current settings, so any field left null in param keeps its present
        // value; param itself must be non-null.
        QChatPushSettings changed = PushSettingsHolder.getSettings();
        Boolean pushShowNoDetail = param.getPushShowNoDetail();
        if (pushShowNoDetail != null) {
            changed.setPushShowNoDetail(pushShowNoDetail);
        }
        Boolean noDisturbOpen = param.getNoDisturbOpen();
        if (noDisturbOpen != null) {
            // The no-disturb start and stop times are applied only together with the open flag,
            // never on their own.
            changed.setNoDisturbOpen(noDisturbOpen);
            changed.setStartTime(param.getStartNoDisturbTime());
            changed.setStopTime(param.getStopNoDisturbTime());
        }
        QChatPushMsgType pushMsgType = param.getPushMsgType();
        if (pushMsgType != null){
            changed.setPushMsgType(pushMsgType);
        }
        BaseRequest request = new QChatUpdateDndPushConfigRequest(changed);
        // The callback is attached before sending, so it is in place when the response arrives.
        request.setCallback(callback);
        QChatManager.getInstance().sendRequest(request);
    }
}
