package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.plugin.ResultCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.param.QChatPushConfigParam;

/**
 * What the QChat plugin offers the core: QChat's login state, and the push token and push
 * settings, which go to the QChat server on QChat's own link.
 */
public interface IQChatInteract {

    StatusCode getStatus();

    void updatePushToken(String pushToken, String deviceId, ResultCallback callback);

    void updatePushConfig(Transaction transaction, QChatPushConfigParam param);
}
