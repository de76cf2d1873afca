/*
 * Plugs the audio/video call feature into the SDK's plugin mechanism by answering the IPlugin
 * callbacks. onInit sets up the AVChatController singleton and then starts the RTC engine on a
 * separate thread. getServiceMap binds the AVChatService interface to AVChatServiceImpl, and
 * getEventHandlers tells the network layer which handler receives each call-related response
 * class. parseAttachment turns the JSON body of an avchat message into an attachment for three
 * notification ids only. The plugin keeps no state of its own between these calls.
 */
package com.netease.nimlib.avchat.plugin;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatAttachmentParser;
import com.netease.nimlib.avchat.AVChatController;
import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.avchat.core.handler.response.AVChatResponseHandler;
import com.netease.nimlib.avchat.core.handler.response.ChannelDetailHandler;
import com.netease.nimlib.avchat.core.handler.response.ExtraFieldsHandler;
import com.netease.nimlib.avchat.core.handler.response.PushHandler;
import com.netease.nimlib.avchat.response.ChannelBasicResponse;
import com.netease.nimlib.avchat.core.message.response.ChannelChannelUidResponsePlaceholder;
import com.netease.nimlib.avchat.response.ChannelDetailResponse;
import com.netease.nimlib.avchat.response.ChannelInfoResponse;
import com.netease.nimlib.avchat.response.ChannelMembersResponse;
import com.netease.nimlib.avchat.response.ChannelStateResponse;
import com.netease.nimlib.avchat.response.EmptyResponse;
import com.netease.nimlib.avchat.response.ExtraFieldsResponse;
import com.netease.nimlib.avchat.response.MemberAccountsResponse;
import com.netease.nimlib.avchat.response.MemberInfoResponse;
import com.netease.nimlib.avchat.response.MemberStatusResponse;
import com.netease.nimlib.avchat.response.PushResponse;
import com.netease.nimlib.avchat.response.SessionIdResponse;
import com.netease.nimlib.avchat.response.UidTimestampMapResponse;
import com.netease.nimlib.avchat.core.service.AVChatServiceImpl;
import com.netease.nimlib.net.handler.ResponseHandler;
import com.netease.nimlib.net.response.Response;
import com.netease.nimlib.plugin.IPlugin;
import com.netease.nimlib.service.AbstractService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.util.JsonUtil;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements IPlugin {

    /**
     * Controller init runs first, on the caller's thread; engine init is only started here, so
     * onInit can return before IRtcEngine.initCompat has finished.
     */
    @Override
    public void onInit(final Context context) {
        AVChatController.getInstance().init();
        initRtcEngine(context);
    }

    /**
     * Nothing happens on create or destroy: all setup is in onInit and no teardown is done by this
     * plugin.
     */
    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }

    @Override
    public Map<Class<?>, Class<? extends AbstractService>> getServiceMap() {
        // A new map on every call, holding a single entry keyed by the public interface class with
        // its implementation class as the value.
        Map<Class<?>, Class<? extends AbstractService>> map = new HashMap<>(1);
        map.put(AVChatService.class, AVChatServiceImpl.class);
        return map;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getEventHandlers() {
        Map<Class<? extends Response>, ResponseHandler> map = new HashMap<>();
        // One handler instance is shared by the eleven response types below; only the channel
        // detail, push and extra fields responses get their own handler objects. A response class
        // left out of this map gets no handler from this plugin.
        AVChatResponseHandler emptyHandler = new AVChatResponseHandler();
        map.put(EmptyResponse.class, emptyHandler);
        map.put(ChannelMembersResponse.class, emptyHandler);
        map.put(MemberAccountsResponse.class, emptyHandler);
        map.put(ChannelInfoResponse.class, emptyHandler);
        map.put(ChannelStateResponse.class, emptyHandler);
        map.put(MemberStatusResponse.class, emptyHandler);
        map.put(ChannelChannelUidResponsePlaceholder.class, emptyHandler);
        map.put(ChannelBasicResponse.class, emptyHandler);
        map.put(SessionIdResponse.class, emptyHandler);
        map.put(MemberInfoResponse.class, emptyHandler);
        map.put(UidTimestampMapResponse.class, emptyHandler);
        map.put(ChannelDetailResponse.class, new ChannelDetailHandler());
        map.put(PushResponse.class, new PushHandler());
        map.put(ExtraFieldsResponse.class, new ExtraFieldsHandler());
        return map;
    }

    /**
     * Returns an attachment only when msgType is the avchat type and the JSON "id" equals the
     * miss, bill or reject notification value. An avchat message whose id matches none of the
     * three, or any other message type, falls through to null.
     */
    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject jsonObject) {
        // 音视频通话
        if (msgType == MsgTypeEnum.avchat.getValue()) {
            // id
            int id = JsonUtil.getInt(jsonObject, "id");
            // miss/bill/reject
            if (id == NotificationType.NetCallMiss.getValue()
                    || id == NotificationType.NetCallBill.getValue()
                    || id == NotificationType.NetCallReject.getValue()) {
                return AVChatAttachmentParser.parse(jsonObject);
            }
        }
        return null;
    }

    // 在子线程中初始化音视频引擎
    private void initRtcEngine(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread with the context passed to onInit; the thread is started
                // and never joined, so nothing here waits for this call to finish.
                IRtcEngine.initCompat(context);
            }
        }).start();

    }
}
