/*
 * Implements IQChatInteract for qchat. It reports the login status held by b_2.a() and sends
 * push-token and push-config requests through e_2.j(). Results are relayed to the caller's
 * callbacks.
 */
package com.netease.nimlib.qchat.plugin;

import com.netease.nimlib.biz.e.a;
import com.netease.nimlib.biz.m;
import com.netease.nimlib.i.l;
import com.netease.nimlib.plugin.b;
import com.netease.nimlib.plugin.interact.IQChatInteract;
import com.netease.nimlib.qchat.b_2;
import com.netease.nimlib.qchat.request.dm;
import com.netease.nimlib.qchat.request.dq;
import com.netease.nimlib.qchat.e_2;
import com.netease.nimlib.qchat.model.QChatPushSettings;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;
import com.netease.nimlib.sdk.qchat.param.QChatPushConfigParam;

/**
 * plugin交互实现类
 */
public class QChatInteract implements IQChatInteract
{

    @Override
    public StatusCode getStatus()
    {
        return b_2.a().f();
    }

    @Override
    public void updatePushToken(String pushName, String token, b callback)
    {
        // Wraps a dq request carrying pushName and token. The result is passed on only when
        // callback is non-null, so a null callback silently drops it.
        e_2.j().a(new com.netease.nimlib.qchat.g.b(new dq(pushName, token))
        {
            @Override
            public void a(a result)
            {
                if (callback != null){
                    callback.a(result);
                }
            }
        });
    }


    @Override
    public void updatePushConfig(l callback, QChatPushConfigParam param)
    {
        // Proceeds only when the status is LOGINED. Otherwise it logs, fails the callback through
        // b(1).o() if one exists, and sends nothing.
        if (b_2.a().f() != StatusCode.LOGINED) {
            com.netease.nimlib.log.b_2.N("set noDisturbConfig failed, reason: SDK offline");
            if (callback != null) {
                callback.b(1).o();
            }
            return;
        }

        // Starts from the config returned by m.c() and overwrites only the fields whose param
        // value is non-null; param itself must be non-null. For example, a param with only
        // pushMsgType set leaves pushShowNoDetail and the no-disturb fields as m.c() returned
        // them.
        QChatPushSettings config = m.c();
        Boolean pushShowNoDetail = param.getPushShowNoDetail();
        if (pushShowNoDetail != null){
            config.setPushShowNoDetail(pushShowNoDetail);
        }

        Boolean isNoDisturbOpen = param.getNoDisturbOpen();
        if (isNoDisturbOpen != null){
            // The start and stop times are copied only when noDisturbOpen is non-null, even if the
            // param holds times.
            config.setNoDisturbOpen(isNoDisturbOpen);
            config.setStartTime(param.getStartNoDisturbTime());
            config.setStopTime(param.getStopNoDisturbTime());
        }

        QChatPushMsgType pushMsgType = param.getPushMsgType();
        if (pushMsgType != null){
            config.setPushMsgType(pushMsgType);
        }

        // The callback is attached to the request itself before it is sent through b(...).
        // updatePushToken instead wraps its request and uses a(...).
        com.netease.nimlib.biz.d.a request = new dm(config);
        request.a(callback);
        e_2.j().b(request);
    }
}
