/*
 * Plugs the audio/video call module into the host SDK through the NimPlugin callbacks. getServices
 * binds the AVChatService interface to AVChatServiceRemote, and getResponseHandlers routes each
 * call, channel, net-detect and record response or notify class to the handler that processes it.
 * parseAttachment turns avchat-type message JSON for missed, billed or rejected calls into
 * AVChatRecordImpl attachments. On start it registers the LbsTurnDetector login observer and then
 * warms up the RTC engine on a separate thread; onAttach and onStop do nothing.
 */
package com.netease.nimlib.avchat.plugin;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatRecordImpl;
import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.avchat.LbsTurnDetector;
import com.netease.nimlib.avchat.biz.handler.avchat.AVChatNetDetectHandler;
import com.netease.nimlib.avchat.biz.handler.avchat.AVChatRecordNotifyHandler;
import com.netease.nimlib.avchat.biz.handler.avchat.AVChatRecordsResponseHandler;
import com.netease.nimlib.avchat.biz.handler.avchat.AVChatResponseHandler;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatAccountUidMappingNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatBeCalledNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatCalleeAckNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatCommonResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatControlNotifyResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatCreateChannelResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatHangUpNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatJoinChannelResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatKeepCallingResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatNetDetectNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatOnlineAckNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatRecordNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatRecordsResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatStartResponse;
import com.netease.nimlib.avchat.biz.services.AVChatServiceRemote;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements NimPlugin {
    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        // Sized for the single binding it holds: calls on AVChatService are served by
        // AVChatServiceRemote.
        Map<Class<?>, Class<? extends InvocationContext>> serviceMap = new HashMap<>(1);
        serviceMap.put(AVChatService.class, AVChatServiceRemote.class);
        return serviceMap;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        Map<Class<? extends Response>, ResponseHandler> handlers = new HashMap<>();

        {
            // One handler instance is shared by the eleven call and channel response/notify
            // classes below, so all of them are dispatched to the same object.
            AVChatResponseHandler avChatResponseHandler = new AVChatResponseHandler();
            handlers.put(AVChatCommonResponse.class, avChatResponseHandler);
            handlers.put(AVChatStartResponse.class, avChatResponseHandler);
            handlers.put(AVChatKeepCallingResponse.class, avChatResponseHandler);
            handlers.put(AVChatBeCalledNotify.class, avChatResponseHandler);
            handlers.put(AVChatCalleeAckNotify.class, avChatResponseHandler);
            handlers.put(AVChatOnlineAckNotify.class, avChatResponseHandler);
            handlers.put(AVChatHangUpNotify.class, avChatResponseHandler);
            handlers.put(AVChatControlNotifyResponse.class, avChatResponseHandler);

            handlers.put(AVChatCreateChannelResponse.class, avChatResponseHandler);
            handlers.put(AVChatJoinChannelResponse.class, avChatResponseHandler);
            handlers.put(AVChatAccountUidMappingNotify.class, avChatResponseHandler);
        }

        {
            // Net-detect notifies get their own handler instead of the shared one above.
            handlers.put(AVChatNetDetectNotify.class, new AVChatNetDetectHandler());
        }

        {
            // Record query responses and record notifies each get a separate handler instance.
            handlers.put(AVChatRecordsResponse.class, new AVChatRecordsResponseHandler());
            handlers.put(AVChatRecordNotify.class, new AVChatRecordNotifyHandler());
        }

        return handlers;
    }

    @Override
    public MsgAttachment parseAttachment(int type, JSONObject json) {
        // Only avchat message attachments are examined, and the notification kind is read from the
        // JSON "id" field.
        if (type == MsgTypeEnum.avchat.getValue()) {
            int notificationType = JsonUtils.getInt(json, "id");
            // Just three kinds become call records: missed, billed and rejected calls. Any other
            // id drops through to the null return.
            if (notificationType == NotificationType.NetCallMiss.getValue() ||
                    notificationType == NotificationType.NetCallBill.getValue() ||
                    notificationType == NotificationType.NetCallReject.getValue()) {

                return AVChatRecordImpl.fromJson(json);
            }
        }

        // Null is returned for every other message type or notification id, so this plugin
        // produces no attachment for them.
        return null;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void start(Context context) {
        // The login observer is registered synchronously, before the engine warm-up thread is
        // started.
        LbsTurnDetector.getInstance().registerLoginObserver();

        //在后台线程中预初始化RTC引擎
        initCompat(context);
    }

    @Override
    public void onStop(Context context) {

    }

    private void initCompat(final Context context) {
        // Each call starts a fresh unnamed thread, so start returns without waiting for
        // IRtcEngine.initCompat to finish. The thread keeps the passed context until that call
        // ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IRtcEngine.initCompat(context);
            }
        }).start();
    }
}
