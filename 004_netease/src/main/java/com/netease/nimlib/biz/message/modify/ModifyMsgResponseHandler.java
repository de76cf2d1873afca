/*
 * Handles the server's reply to this client's own request to change a message, and completes the
 * caller's transaction. The request context provides the transaction, the client anti-spam result
 * and the original request fields. There are three early exits, each replying with a null message
 * and an error code. The first is a client anti-spam server shield. The second is a message that
 * is neither stored locally nor parseable from the reply. The third is a reply with server
 * anti-spam tips. Otherwise the reply's fields are written onto the message, the team or
 * super-team sync marker is saved, the row is stored, the session is re-synced if this is its
 * latest message, and the caller receives the converted V2 message.
 */
package com.netease.nimlib.biz.message.modify;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.request.message.MessageRequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.ModifyMsgResponsePacket;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageParser;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionConverter;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl2.ClientAntispamResultImpl;
import com.netease.nimlib.v2.message.impl2.ModifyMessageResultImpl;
import com.netease.nimlib.v2.dispatch.LocalConversationNotificationCenter;

import java.util.Collections;

/**
 * 消息更新成功应答，即消息更新成功后，服务器转发的消息正文
 */

public class ModifyMsgResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // Failed replies go to handleFailure, and the local message is not touched.
        if (!response.isSuccess()) {
            handleFailure(response, null);
            return;
        }

        ModifyMsgResponsePacket packet = (ModifyMsgResponsePacket) response;
        // Both casts assume a MessageRequestContext exists for this reply. The transaction can
        // still be null, which is why each reply below checks it first.
        MessageRequestContext requestContext = (MessageRequestContext) getRequestContext(response);
        TransactionImpl transaction = (TransactionImpl) requestContext.getV2Transaction();

        ClientAntispamResultImpl clientAntispamResult = requestContext.getAntispamResult();
        // The client-side shield is checked before any database lookup, so a shielded change
        // writes nothing locally.
        if (clientAntispamResult != null && V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_SERVER_SHIELD == clientAntispamResult.getOperateType()) {
            //被client端反垃圾拦截
            if (transaction != null) {
                transaction.setReply(new ModifyMessageResultImpl(
                        null,
                        V2NIMErrorCode.V2NIM_ERROR_CODE_CLIENT_ANTISPAM.getCode(),
                        null,
                        clientAntispamResult
                ));
                // The result object carries the anti-spam error code, while the transaction itself
                // keeps the reply's own result code.
                transaction.setCode(response.getResCode()).dispatch();
            }
            return;
        }

        SparseValueMap requestReader = requestContext.getRequestReader();
        SparseValueMap responseReader = packet.getReader();

        // The uuid comes from the request, not the reply. It is used again below to compare
        // against the session's latest message.
        String requestUuid = requestReader.getString(11);
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(requestUuid);
        boolean isAlreadyInDb = message != null;

        // When there is no local copy, the message is parsed from the reply, and isAlreadyInDb
        // stays false for the save below.
        if (message == null) {
            // 本地没有该消息时由应答内容构建
            message = MessageParser.parseMessage(responseReader, false, false, getContext());
        }

        if (message == null) {
            if (transaction != null) {
                transaction.setReply(new ModifyMessageResultImpl(
                        null,
                        V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(),
                        null,
                        clientAntispamResult
                ));
                transaction.setCode(response.getResCode()).dispatch();
            }
            return;
        }

        SparseValueMap reader = packet.getReader();

        int newSubType = reader.getInt(41);
        String newContent = reader.getString(9);
        String newAttach = reader.getString(10);
        String newExtension = reader.getString(15);
        long modifyTime = reader.getLong(62);
        String modifyAccountId = reader.getString(63);
        String antispamTips = reader.getString(45);

        int code = response.getResCode();
        // Non-blank server anti-spam tips reject the change. This happens before the sync marker
        // and the message fields are touched, and the tips are passed to the caller.
        if (StringUtils.hasText(antispamTips)) {
            //被server端反垃圾拦截
            code = V2NIMErrorCode.V2NIM_ERROR_CODE_SERVER_ANTISPAM.getCode();
            if (transaction != null) {
                transaction.setReply(new ModifyMessageResultImpl(
                        null,
                        code,
                        antispamTips,
                        clientAntispamResult
                ));
                transaction.setCode(response.getResCode()).dispatch();
            }
            return;
        }

        // The sync marker depends on the session type enum. SUPER_TEAM updates the super-team
        // time, and every other type updates the team time.
        if (message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            MigrationPrefs.setSuperTeamModifyTime(modifyTime);
        } else {
            MigrationPrefs.setTeamModifyTime(modifyTime);
        }

        // 同步更新当前message实例
        message.setSubtype(newSubType);
        message.setContent(newContent);
        message.setAttachStr(newAttach);
        message.setRemoteExtensionStr(newExtension);
        message.setModifyTime(modifyTime);
        message.setModifyAccountId(modifyAccountId);

        message.setPushContent(reader.getString(17));
        message.setPushPayloadStr(reader.getString(16));

        // Push flags work as in the notice handler: a missing config is created, 1 means true, and
        // an absent field leaves the current value.
        CustomMessageConfig config = message.getConfig();
        if (config == null) {
            config = new CustomMessageConfig();
        }

        if (reader.has(107)) {
            boolean enablePush = reader.getInt(107) == 1;
            config.enablePush = enablePush;
        }

        if (reader.has(110)) {
            boolean enablePushNick = reader.getInt(110) == 1;
            config.enablePushNick = enablePushNick;
        }

        message.setConfig(config);

        // Extra fields are parsed from the reply into the message before it is stored.
        MessageParser.parseMessageExtras(reader, message);

        // 更新本地db消息
        MsgDBHelper.insertOrUpdateMessage(message, isAlreadyInDb);

        // The session and V2 conversation are refreshed only when the changed message is the
        // latest update in its session.
        IMMessageImpl lastMessage = MsgDBHelper.queryLatestSessionUpdateMessage(message.getSessionId(), message.getSessionType().getValue());
        if (lastMessage != null && requestUuid.equals(lastMessage.getUuid())) {
            // 同步本地会话
            RecentContactImpl sessionInfo = SessionConverter.buildSessionInfo(message);
            LocalTeamSync.syncTeamSession(sessionInfo);
            // New sessions raise a created event, and existing ones raise a changed event with the
            // single rebuilt conversation.
            if (sessionInfo != null && NimConfig.isV2Enabled()) {
                LocalConversationImpl conversation = V2LocalConversationCacheHelper.getInstance().buildConversation(sessionInfo, lastMessage);
                if (conversation != null) {
                    if (sessionInfo.isNew()) {
                        LocalConversationNotificationCenter.notifyConversationCreated(conversation);
                    } else {
                        LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conversation));
                    }
                }
            }
        }

        // Here code still equals the reply's result code, because the anti-spam branch returned
        // earlier. If the conversion returns null, no reply object is set, but the transaction is
        // still dispatched.
        if (transaction != null) {
            // invoke回调
            MessageImpl v2Message = MessageConverter.toV2Message(message);
            if (v2Message != null) {
                transaction.setReply(new ModifyMessageResultImpl(
                        v2Message,
                        code,
                        antispamTips,
                        clientAntispamResult
                ));
            }
            transaction.setCode(response.getResCode()).dispatch();
        }
    }
}
