/*
 * Completes a chat room message send when the server's reply arrives. handle finds the originating
 * Request and picks a path by its V2 flag. The legacy path updates the ChatRoomMessageImpl held in
 * the request's Transaction. The V2 path rebuilds the message from the reply's property map and
 * restores fields captured from the locally sent ChatroomMessageImpl. Each path notifies
 * listeners, completes the caller's transaction when one exists, and updates and stops send
 * tracking for the message.
 */
package com.netease.nimlib.coexist.chatroom.callback;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.coexist.chatroom.ChatRoomManager;
import com.netease.nimlib.coexist.chatroom.ChatRoomMemberConverter;
import com.netease.nimlib.coexist.chatroom.ChatRoomMessageCache;
import com.netease.nimlib.coexist.chatroom.ChatRoomMessageDispatcher;
import com.netease.nimlib.coexist.chatroom.ChatRoomMessageFactory;
import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.coexist.chatroom.d.RoomTalkResponse;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.report.MessageReporter;
import com.netease.nimlib.coexist.session.SessionManager;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.helper.ChatroomHistoryHelper;
import com.netease.nimlib.coexist.v2.chatroom.converter.MessageConverter;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMessageImpl;
import com.netease.nimlib.coexist.v2.chatroom.message.SendChatroomMessageResultImpl;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;
import com.netease.nimlib.coexist.v2.chatroom.track.MessageSendEventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息发送结果回调
 */
public class MessageSendResultHandler extends BaseChatRoomHandler {

    @Override
    public void handle(Response output) {
        Request req = getRequest(output);
        // A reply with no matching request has nothing to update, so it is dropped without any
        // notification.
        if (req == null) {
            return;
        }
        if (req.isV2()) {// 新v2的走新流程
            updateV2Message(req, output);
        } else {
            updateLocalMessage(req, output);
        }
    }

    // 只走老流程
    private void updateLocalMessage(Request req, Response output) {
        RoomTalkResponse response = (RoomTalkResponse) output;

        ChatRoomMessageImpl item = null;
        int tid = output.getResCode();
        // The first transaction argument is taken as the message being sent. The result code is
        // applied to it and the transaction is submitted before the message status and cache are
        // touched.
        if (req != null && req.getTransaction() != null && req.getTransaction() instanceof Transaction) {
            Transaction params = req.getTransaction();
            item = (ChatRoomMessageImpl) params.getArgs()[0];

            ChatRoomMemberConverter.applyResCode(item, tid);

            params.setResultCode(tid).submit();
        }

        if (item != null) {
            item.setStatus(MsgStatusEnum.statusOfValue(output.isSuccess() ? MsgStatusEnum.success.getValue() : MsgStatusEnum.fail.getValue()));

            if (output.isSuccess()) {
                List messages = new ArrayList<>(1);
                messages.add(item);

                // Only successful sends enter the room's message cache, and only when a cache
                // exists for the reply's room id.
                ChatRoomMessageCache cache = ChatRoomManager.getInstance().getMessageCache(output.getHeader().getRoomId());
                if (cache != null) {
                    cache.addMessages(messages);
                }

                // 按字段标签读取服务端返回的消息属性
                SparseValueMap property = response.getProperty();
                // Server values overwrite the local copy by field tag: tag 20 is read as a long
                // into the time, and tags 21, 22, 27 and 33 are read as strings into the sender
                // account, session id, callback extension and anti-spam result.
                item.setTime(property.getLong(20));
                item.setFromAccount(property.getString(21));
                item.setSessionId(property.getString(22));
                item.setCallbackExtension(property.getString(27));
                item.setYidunAntiSpamRes(property.getString(33));
            }

            MessageReporter.getInstance().updateTrackData(item);
            ChatRoomMessageDispatcher.dispatchMessageStatus(item);

            // The client id leaves the sending list for failures as well as successes, after
            // listeners have seen the new status.
            SessionManager.getInstance().removeSendingMessage(item.getMessageClientId());

            MessageReporter.getInstance().stopTrackEvent(item, tid);
        }
    }

    // 只走新流程
    private void updateV2Message(Request req, Response output) {
        // The V2 path captures the local message's attachment status, attachment and room id
        // before the reply is applied, so they can be restored onto the message rebuilt from the
        // reply's properties.
        RoomTalkResponse response = (RoomTalkResponse) output;

        V2ChatroomCore core = getV2Core(output);
        ChatroomMessageImpl message3 = null;
        // 本地消息里的附件状态
        AttachStatusEnum initAttachStatus = AttachStatusEnum.def;
        V2NIMMessageAttachment initAttachment = null;
        String initRoomId = null;

        int tid = output.getResCode();

        com.netease.nimlib.invoke.Transaction params = null;
        // 不成功直接回调
        if (req.getV2Transaction() != null) {
            params = req.getV2Transaction();
            message3 = (ChatroomMessageImpl) params.getArgs()[0];
            initAttachStatus = message3.getAttachStatus();
            initAttachment = message3.getAttachment();
            initRoomId = message3.getRoomId();
            // On failure the local message itself is marked failed and reported to room listeners
            // when a core exists. The transaction is then dispatched with the error code and
            // tracking stops; nothing is rebuilt from the reply.
            if (!output.isSuccess()) {
                message3.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                // 发失败的回调
                if (core != null) {
                    ChatroomNotificationCenter.notifySendMessage(core.getRoomClientId(), message3, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, null);
                }
                params.withCode(tid).dispatch();

                MessageSendEventManager.getInstance().stopTrackEvent(message3, tid);
                return;
            }
        }
        // The client id is taken from the reply, not the local message, so the rebuild also works
        // when there was no V2 transaction.
        String messageClientId = getMessageClientId(output);
        // 走到这，要么成功，要么不进params判断
        ChatRoomMessageImpl m = ChatRoomMessageFactory.createFromProperty(response.getProperty(), messageClientId, getInstanceId(response), false);

        ChatroomMessageImpl message2 = MessageConverter.toV2MessageImpl(getV2Core(output), m);

        if (message2 != null) {
            message2.setStatus(MsgStatusEnum.statusOfValue(output.isSuccess() ? MsgStatusEnum.success.getValue() : MsgStatusEnum.fail.getValue()));
            // Listeners see this succeeded state unless the anti-spam branch below replaces it
            // with failed.
            message2.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
            message2.setSenderClientType(1);

            // 恢复本地消息的附件状态、roomId 和附件
            message2.setAttachStatus(initAttachStatus);
            // Room id and attachment are restored only when the local capture had them. The
            // attachment status is always restored, and it stays at def when there was no
            // transaction.
            if (initRoomId != null) {
                message2.setRoomId(initRoomId);
            }
            if (initAttachment != null) {
                message2.setAttachment(initAttachment);
            }
            if (output.isSuccess()) {// 成功的回调
                ArrayList<String> messages = new ArrayList<>(1);
                messages.add(message2.getMessageClientId());

                // The client id is recorded in the history helper only on success, and only if
                // both the core and its helper exist.
                ChatroomHistoryHelper manager = core != null ? core.getHistoryHelper() : null;
                if (manager != null) {
                    manager.addMessageClientIds(messages);
                }

                // 有反垃圾结果时以失败状态回调，给个状态让用户自己过滤
                String yidunAntiSpamRes = m.getYidunAntiSpamRes();
                // For example, a non-empty anti-spam string still completes the transaction below
                // with the success code, while room listeners see the failed state.
                if (TextUtils.isEmpty(yidunAntiSpamRes)) {
                    if (core != null) {
                        ChatroomNotificationCenter.notifySendMessage(core.getRoomClientId(), message2, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED, null);
                    }
                } else {
                    // 换成对外定义的state
                    message2.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    if (core != null) {
                        ChatroomNotificationCenter.notifySendMessage(core.getRoomClientId(), message2, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, null);
                    }
                }

                // The caller's result bundles the converted message, the anti-spam string and any
                // client anti-spam result the history helper holds; without a core or helper that
                // last part is null.
                if (params != null) {
                    ChatroomHistoryHelper helper = core != null ? core.getHistoryHelper() : null;
                    V2NIMClientAntispamResult antispamResult = helper != null ? helper.getClientAntispamResult(message2) : null;
                    // 老接口的回调
                    params.withCode(tid).withReply(new SendChatroomMessageResultImpl(message2, yidunAntiSpamRes, antispamResult)).dispatch();
                }
            }
            // Tracking is updated and stopped for any non-null converted message, whether or not
            // the send succeeded.
            MessageSendEventManager.getInstance().updateTrackData(message2);
            MessageSendEventManager.getInstance().stopTrackEvent(message2, tid);
        }

    }
}
