/*
 * Sends custom notifications to a conversation and registers notification listeners.
 * sendCustomNotification checks V2 mode and login, then validates params and the conversation id.
 * It splits the id into a target id and a conversation type, maps the type to a scene number, and
 * fills a SparseValueMap under numeric tags from the antispam, notification, push and route
 * configs. The packet is wrapped in a SendNotificationRequest marked as V2 and executed through
 * RequestDispatcher. The response's result code is then written to the captured transaction and
 * dispatched, so success and failure take the same path.
 */
package com.netease.nimlib.v2.remote;

import com.netease.nimlib.v2.conversation.MessageArgChecker;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.request.notification.SendNotificationRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.sdk.v2.notification.params.V2NIMSendCustomNotificationParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SessionConverter;
import com.netease.nimlib.v2.conversation.BaseV2Service;
import com.netease.nimlib.v2.dispatch.NotificationNotificationCenter;

import java.util.List;

/**
 * 通知服务实现
 */
public class NotificationServiceImpl extends BaseV2Service implements V2NIMNotificationService {

    @Override
    public void addNotificationListener(V2NIMNotificationListener listener) {
        // The listener goes straight to NotificationNotificationCenter with no null check here.
        NotificationNotificationCenter.addListener(listener);
    }

    @Override
    public void removeNotificationListener(V2NIMNotificationListener listener) {
        NotificationNotificationCenter.removeListener(listener);
    }

    @Override
    public void sendCustomNotification(String conversationId, String content, V2NIMSendCustomNotificationParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        final String scope = "sendCustomNotification";
        if (!checkV2ModeAndLogin(scope)) {
            return;
        }
        // The transaction is fetched only after the mode and login check. It is used both for the
        // early parameter failures and for the final response.
        final TransactionImpl context = currentTransaction();
        // A null params fails at once: the invalid-parameter code and message are dispatched on
        // the transaction.
        if (params == null) {
            context.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is null").dispatch();
            return;
        }
        // When checkConversationId returns false the method simply returns. Reporting a bad id is
        // left to that checker, which receives the transaction.
        if (!MessageArgChecker.checkConversationId(context, conversationId)) {
            return;
        }         
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);
        SparseValueMap packet = new SparseValueMap();
        packet.put(2, targetId);
        // Scene mapping: P2P gives 100, team 101 and super team 103, while any other type leaves
        // 0. The same value is also passed to the SendNotificationRequest constructor.
        int scene = 0;
        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            scene = 100;
        } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            scene = 101;
        } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            scene = 103;
        }

        // Tag 1 is written only when the scene differs from the numeric value of
        // V2NIM_CONVERSATION_TYPE_UNKNOWN.
        if (scene != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN.getValue()) {
            packet.put(1, scene);
        }
        packet.put(5, content);
        if (params != null) {
            // Antispam tags are written only when that config is present. Booleans are encoded as
            // 1 or 0 throughout the packet.
            if(params.getAntispamConfig() != null){
                packet.put(12, params.getAntispamConfig().isAntispamEnabled() ? 1 : 0);
                packet.put(13, params.getAntispamConfig().getAntispamCustomNotification());
            }
            // With a notification config, tag 23 is added only for a non-null client notification
            // id. Without one, tag 7 still gets a default of 1, and tags 109 and 23 are left out.
            if (params.getNotificationConfig() != null) {
                packet.put(7, params.getNotificationConfig().isOfflineEnabled() ? 1 : 0);
                packet.put(109, params.getNotificationConfig().isUnreadEnabled() ? 1 : 0);
                if (params.getNotificationConfig().getClientNotificationId() != null) {
                    packet.put(23, params.getNotificationConfig().getClientNotificationId());
                }
            } else {
                packet.put(7, 1);
            }
            if (params.getPushConfig() != null) {
                packet.put(107, params.getPushConfig().isPushEnabled() ? 1 : 0);
                packet.put(110, params.getPushConfig().isPushNickEnabled() ? 1 : 0);
                packet.put(8, params.getPushConfig().getPushContent());
                packet.put(9, params.getPushConfig().getPushPayload());
                List<String> forcePushAccountIds = params.getPushConfig().getForcePushAccountIds();
                // A null force-push account list is replaced by a fixed marker string. A non-null
                // list, even an empty one, is joined by SessionConverter.joinAccountIds.
                packet.put(18, (forcePushAccountIds == null ? "#%@all@%#" : SessionConverter.joinAccountIds(forcePushAccountIds)));
                packet.put(19, params.getPushConfig().getForcePushContent());
                packet.put(20, params.getPushConfig().isForcePush() ? 1 : 0);
            } else {
                // Without a push config, only tag 110 is set, defaulting to 1, and every other
                // push tag is absent.
                packet.put(110, 1);
            }
            // Route tags appear only when a route config is given; there is no default.
            if (params.getRouteConfig() != null) {
                packet.put(105, params.getRouteConfig().isRouteEnabled() ? 1 : 0);
                packet.put(21, params.getRouteConfig().getRouteEnvironment());
            }
        }
        SendNotificationRequest request = new SendNotificationRequest(scene);
        request.setV2(true);
        request.setPacket(packet);
        RequestCallback2 callback = new RequestCallback2(request) {

            @Override
            public void onResponse(Response response) {
                // Every response, successful or not, is reported by setting its result code on the
                // transaction and dispatching it; no response body is read.
                context.setCode(response.getResCode()).dispatch();
            }
        };
        RequestDispatcher.getInstance().execute(callback); 
    }
}
