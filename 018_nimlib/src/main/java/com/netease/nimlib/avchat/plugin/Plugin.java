/*
 * Plugs the audio/video chat module into the SDK plugin interface. It binds the public
 * AVChatService interface to its implementation and routes each incoming response type to a
 * handler. On init it starts login-status observation and engine setup, and it decodes call-record
 * attachments from custom messages. onStop and onDestroy do nothing.
 */
package com.netease.nimlib.avchat.plugin;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.avchat.CallRecordAttachment;
import com.netease.nimlib.avchat.LbsTurnDetector;
import com.netease.nimlib.avchat.notify.AckPacketHandler;
import com.netease.nimlib.avchat.notify.AVChatResponseHandler;
import com.netease.nimlib.avchat.notify.CallRecordSyncHandler;
import com.netease.nimlib.avchat.notify.MissedCallHandler;
import com.netease.nimlib.avchat.response.CallRecordSyncResponse;
import com.netease.nimlib.avchat.response.ChannelAddressResponse;
import com.netease.nimlib.avchat.response.ChannelDetailResponse;
import com.netease.nimlib.avchat.response.ChannelExtraResponse;
import com.netease.nimlib.avchat.response.ChannelIdResponse;
import com.netease.nimlib.avchat.response.ChannelInfoResponse;
import com.netease.nimlib.avchat.response.ChannelMembersResponse;
import com.netease.nimlib.avchat.response.ChannelSettingsResponse;
import com.netease.nimlib.avchat.response.ChannelStateResponse;
import com.netease.nimlib.avchat.response.ChannelStatusResponse;
import com.netease.nimlib.avchat.response.ChannelTokenResponse;
import com.netease.nimlib.avchat.response.ChannelUsersResponse;
import com.netease.nimlib.avchat.response.EmptyResponse;
import com.netease.nimlib.avchat.response.MemberNamesResponse;
import com.netease.nimlib.avchat.service.AVChatServiceImpl;
import com.netease.nimlib.invocation.BaseService;
import com.netease.nimlib.plugin.SdkPlugin;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.util.JsonHelper;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements SdkPlugin {

    @Override
    public final void onStop(Context context) {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final Map<Class<?>, Class<? extends BaseService>> getServiceMap() {
        // One binding, from the AVChatService interface to the AVChatServiceImpl class. The
        // capacity of 1 matches that single entry.
        Map<Class<?>, Class<? extends BaseService>> serviceMap = new HashMap<>(1);
        serviceMap.put(AVChatService.class, AVChatServiceImpl.class);
        return serviceMap;
    }

    @Override
    public final Map<Class<? extends Response>, ResponseHandler> getHandlerMap() {
        // Each call builds a fresh map with fresh handler instances, so separate calls share no
        // handler objects.
        Map<Class<? extends Response>, ResponseHandler> handlerMap = new HashMap<>();
        // This one instance serves all eleven response types registered next. Settings,
        // call-record sync and extra responses each get their own separate handler instead.
        AVChatResponseHandler avChatResponseHandler = new AVChatResponseHandler();
        handlerMap.put(EmptyResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelInfoResponse.class, avChatResponseHandler);
        handlerMap.put(MemberNamesResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelDetailResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelStatusResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelStateResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelAddressResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelTokenResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelIdResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelMembersResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelUsersResponse.class, avChatResponseHandler);
        handlerMap.put(ChannelSettingsResponse.class, new AckPacketHandler());
        handlerMap.put(CallRecordSyncResponse.class, new CallRecordSyncHandler());
        handlerMap.put(ChannelExtraResponse.class, new MissedCallHandler());
        return handlerMap;
    }

    @Override
    public final void init(final Context context) {
        // Login observation starts on the calling thread. Engine compatibility setup runs on a new
        // background thread, so init returns without waiting for it, and the engine may not be set
        // up yet when init returns.
        LbsTurnDetector.getInstance().observeLoginStatus();
        new Thread(new Runnable() {

            @Override
            public void run() {
                IRtcEngine.initCompat(context);
            }
        }).start();
    }

    @Override
    public final MsgAttachment parseAttachment(int customerType, JSONObject jsonObject) {
        // Only avchat-type attachments whose id is 101 or 102 are decoded into a
        // CallRecordAttachment. Any other type or id makes this method return null.
        if (customerType == MsgTypeEnum.avchat.getValue()) {
            int customerId = JsonHelper.getInt(jsonObject, "id");
            if (customerId == 101 || customerId == 102) {
                return CallRecordAttachment.fromJsonObject(jsonObject);
            }
        }
        return null;
    }
}
