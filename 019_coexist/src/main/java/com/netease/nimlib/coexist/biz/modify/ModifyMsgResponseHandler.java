/*
 * Completes the client's own modify-message request from the server response, updating the local
 * message and answering the waiting RequestContext with an AntispamResult. After the success check
 * it ends early with an error result when the client antispam info shows a server shield, or when
 * no message can be found or built from the packet. A non-empty server antispam string also ends
 * the request with an error and makes no local change. Otherwise it advances the sync time by
 * session type and copies the modified fields from the response packet into the message, then
 * saves it. It refreshes session and conversation when the message is the latest update and
 * dispatches the converted message with the response code.
 */
package com.netease.nimlib.coexist.biz.modify;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.biz.MsgTimeUpdater;
import com.netease.nimlib.coexist.biz.handler.BaseMsgHandler;
import com.netease.nimlib.coexist.biz.request.msg.ReqResponse;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.msg.ModifyMsgResponse;
import com.netease.nimlib.coexist.observer.ListenerRegistry;
import com.netease.nimlib.coexist.observer.RequestContext;
import com.netease.nimlib.coexist.push.packet.data.PacketReader;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.coexist.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.coexist.session.MsgExtProcessor;
import com.netease.nimlib.coexist.session.SessionInfo;
import com.netease.nimlib.coexist.session.SessionUtils;
import com.netease.nimlib.coexist.util.AccountHelper;
import com.netease.nimlib.coexist.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationUpdate;
import com.netease.nimlib.coexist.v2.message.converter.MessageConverter;
import com.netease.nimlib.coexist.v2.message.model.V2MessageWrapper;
import com.netease.nimlib.coexist.v2.message.model.antispam.AntispamInfo;
import com.netease.nimlib.coexist.v2.message.model.antispam.AntispamResult;
import com.netease.nimlib.coexist.v2.notification.LocalConversationNotificationCenter;

import java.util.Collections;

public class ModifyMsgResponseHandler extends BaseMsgHandler {
    @Override
    public void handle(AIResponse response) {
        if (!response.isSuccess()) {
            handle(response, null);
            return;
        }
        ModifyMsgResponse mmResponse = (ModifyMsgResponse) response;
        // The context is cast to ReqResponse, which supplies the request's RequestContext, its
        // antispam info and the packet the uuid is read from.
        ReqResponse rsp = (ReqResponse) getReqContext(response);
        RequestContext requestContext = (RequestContext) rsp.getContext();
        // 反垃圾信息
        AntispamInfo antispamInfo = rsp.getAntispamResult();
        // A server-shield operate type fails the request with the client antispam error code
        // before any lookup or write.
        if (antispamInfo != null && V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_SERVER_SHIELD == antispamInfo.getOperateType()) {
            if (requestContext != null) {
                requestContext.setData(new AntispamResult(null, V2NIMErrorCode.V2NIM_ERROR_CODE_CLIENT_ANTISPAM.getCode(), null, antispamInfo));
                requestContext.withRequestId(response.getRequestId()).dispatch();
            }
            return;
        }
        PacketReader reader = rsp.getResponse();
        PacketReader packet = mmResponse.getPacket();
        // The uuid comes from the ReqResponse packet, while the modified fields below are read
        // from the response packet.
        String uuid = reader.getString(11);
        // 检查有存在消息实体
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(uuid);
        boolean isExist = message != null;
        // A message missing locally is built from the response packet, and isExist carries that
        // fact into the later insert-or-update call.
        if (message == null) {
            message = MsgExtProcessor.createMessage(packet, false, false, getAccount());
        }
        // If building from the packet also fails, the caller receives the internal error code with
        // the same antispam info.
        if (message == null) {
            // 消息体还是空，直接回调失败
            if (requestContext != null) {
                requestContext.setData(new AntispamResult(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), null, antispamInfo));
                requestContext.withRequestId(response.getRequestId()).dispatch();
            }
            return;
        }

        // reader2 is the same response packet as packet above, now used to read the modified
        // fields.
        PacketReader reader2 = mmResponse.getPacket();
        int subtype = reader2.getInt(41);
        String content = reader2.getString(9);
        String attachStr = reader2.getString(10);
        String remoteExtensionStr = reader2.getString(15);
        long serverTime = reader2.getLong(62);
        String modifyAccountId = reader2.getString(63);
        String serverAntispamResult = reader2.getString(45);
        // The response code is kept as the code of the success result dispatched at the end.
        int succContext = response.getResCode();

        // A non-empty server antispam result completes with the server antispam error, and no local
        // change is made.
        if (!AccountHelper.isEmpty(serverAntispamResult)) {
            int code = V2NIMErrorCode.V2NIM_ERROR_CODE_SERVER_ANTISPAM.getCode();
            if (requestContext != null) {
                requestContext.setData(new AntispamResult(null, code, serverAntispamResult, antispamInfo));
                requestContext.withRequestId(response.getRequestId()).dispatch();
            }
            return;
        }


        // Here the sync time to update depends on the message's session type, whereas the notify
        // handler reads a type value from the packet.
        if (message.getSessionType() == SessionTypeEnum.SUPER_TEAM) { // 超大群
            MsgTimeUpdater.updateSuperTeamMsgTime(serverTime);
        } else {
            MsgTimeUpdater.updateMsgTime(serverTime);
        }

        // 更新消息实体
        message.setSubtype(subtype);
        message.setContent(content);
        message.setAttachStr(attachStr);
        message.setRemoteExtensionStr(remoteExtensionStr);
        // 更新时间，注意更新时间
        message.setModifyTime(serverTime);
        // 更新更新消息操作者的accid
        message.setModifyAccountId(modifyAccountId);

        // 推送内容，payload，推送配置
        String pushContent = reader2.getString(17);
        message.setPushContent(pushContent);
        String payloadStr = reader2.getString(16);
        message.setPushPayloadStr(payloadStr);

        CustomMessageConfig messageConfig = message.getConfig();
        // Missing config is replaced by a new one; push flags are overwritten only when the packet
        // has their keys.
        if (messageConfig == null) {
            messageConfig = new CustomMessageConfig();
        }
        if (reader2.has(107)) {
            messageConfig.enablePush = reader2.getInt(107) == 1;
        }
        if (reader2.has(110)) {
            messageConfig.enablePushNick = reader2.getInt(110) == 1;
        }
        message.setConfig(messageConfig);
        // 后置更新扩展字段
        MsgExtProcessor.process(reader2, message);
        // 更新DB操作
        MsgDBHelper.insertOrUpdateMessage(message, isExist);

        // As in the notify handler, session and conversation events fire only when this message is
        // the session's newest update message.
        IMMessageImpl newMsg = MsgDBHelper.queryLatestSessionUpdateMessage(message.getSessionId(), message.getSessionType().getValue());
        if (newMsg != null && uuid.equals(newMsg.getUuid())) {
            SessionInfo sessionInfo = SessionUtils.toSessionInfo(message);
            ListenerRegistry.notifySessionChanged(sessionInfo);
            if (sessionInfo != null && NimConfig.isEnabled()) {
                ConversationUpdate conversationUpdate = ConversationCache.getInstance().updateConversation(sessionInfo, newMsg);
                if (conversationUpdate != null) {
                    if (sessionInfo.isNew()) {
                        LocalConversationNotificationCenter.notifyConversationCreated(conversationUpdate);
                    } else {
                        LocalConversationNotificationCenter.notifyConversationsChanged(Collections.singletonList(conversationUpdate));
                    }
                }
            }
        }


        // Without a request context nothing is reported; if conversion yields null the dispatch
        // still happens, but setData is skipped.
        if (requestContext != null) {
            V2MessageWrapper wrapper = MessageConverter.convert(message);
            if (wrapper != null) {
                requestContext.setData(new AntispamResult(wrapper, succContext, serverAntispamResult, antispamInfo));
            }
            requestContext.withRequestId(response.getRequestId()).dispatch();
        }
    }
}
