/*
 * Applies a server push that modifies an existing message to the locally stored copy, then
 * refreshes the session and conversation and notifies listeners. handle first advances the message
 * sync time from the packet. It then drops the push if the message has a delete tag, is not stored
 * locally, or has a local modify time that is newer, or equal while the AI stream status is NONE.
 * Otherwise it copies content, attachment, extensions, push settings and AI and stream config from
 * the packet into the stored message and writes it back. Session and conversation are rebuilt only
 * if the message is still the session's latest update message. Statuses above PLACEHOLDER also
 * clear StreamSessionManager state for the message before listeners are told.
 */
package com.netease.nimlib.coexist.biz.modify;

import android.os.SystemClock;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.ai.AIRagParser;
import com.netease.nimlib.coexist.biz.MsgTimeUpdater;
import com.netease.nimlib.coexist.biz.handler.BaseMsgHandler;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.msg.ModifyMsgRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.observer.ListenerRegistry;
import com.netease.nimlib.coexist.push.packet.data.PacketReader;
import com.netease.nimlib.coexist.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.coexist.sdk.msg.enums.NIMMessageStreamStatus;
import com.netease.nimlib.coexist.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.coexist.session.MsgExtProcessor;
import com.netease.nimlib.coexist.session.SessionInfo;
import com.netease.nimlib.coexist.session.SessionUtils;
import com.netease.nimlib.coexist.session.StreamSessionManager;
import com.netease.nimlib.coexist.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationUpdate;
import com.netease.nimlib.coexist.v2.notification.LocalConversationNotificationCenter;

import java.util.Collections;
import java.util.List;

public class ModifyMsgNotifyHandler extends BaseMsgHandler {



    @Override
    public void handle(AIResponse response) {
        if (!response.isSuccess()) {
            handle(response, null);
            return;
        }
        // The cast relies on only ModifyMsgRequest responses reaching this handler; any other type
        // would throw ClassCastException.
        ModifyMsgRequest request = (ModifyMsgRequest) response;
        PacketReader reader = request.getPacket();

        String uuid = reader.getString(11);
        int type = reader.getInt(0);
        // The sync time is updated before the ignore checks below, so it advances even when the
        // modification itself is dropped.
        long serverTime = reader.getLong(62);
        if (type == 5) {    // 超大群
            MsgTimeUpdater.updateSuperTeamMsgTime(serverTime);
        } else {
            MsgTimeUpdater.updateMsgTime(serverTime);
        }


        // 检查是否是删除状态，如果是，则忽略
        boolean isDeleted = MsgDBHelper.hasDeleteTag(uuid);
        NimLog.d("ModifyMsgNotifyHandler", "ModifyMsgNotifyHandler processResponse uuid:" + uuid + " isDeleted:" + isDeleted);
        if (isDeleted) {
            return;
        }

        // 检查有存在消息实体
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(uuid);
        boolean isExist = message != null;
        if (!isExist) {
            return;
        }

        long modifyTime = message.getModifyTime();
        int subtype = reader.getInt(41);
        String content = reader.getString(9);
        String attachStr = reader.getString(10);
        String remoteExtensionStr = reader.getString(15);
        String modifyAccountId = reader.getString(63);
        NIMMessageAIStreamStatus aiStreamStatus = NIMMessageAIStreamStatus.typeOfValue(reader.getInt(67));
        NimLog.d("ModifyMsgNotifyHandler", "ModifyMsgNotifyHandler processResponse aiStreamStatus:" + aiStreamStatus);
        // Example: a local modifyTime of 1200 and a serverTime of 1100 makes the push stale, so it
        // is skipped.
        if (modifyTime > serverTime) {
            // 本地已保存的比服务器还新，不更新内容了，以本地为主
            NimLog.d("ModifyMsgNotifyHandler", message.getUuid() + " modify msg time:"
                    + modifyTime + " is newer than server:" + serverTime
                    + ", ignore it.");
            return;
        }

        // Equal times are skipped only when the status is NONE; for example modifyTime 1100,
        // serverTime 1100 and any other status still fall through and update the message.
        if (modifyTime == serverTime && aiStreamStatus == NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_NONE) { // 本地已保存的和服务器一样新，不更新内容了，以本地为主
            NimLog.d("ModifyMsgNotifyHandler", message.getUuid() + " modify msg time:"
                    + modifyTime + " is same as server:" + serverTime
                    + ", ignore it.");
            return;
        }

        // One parsed RAG list is stored on both the AI config and the stream config, and each is
        // set only when the message already has that config; neither is created here.
        List ragInfoList  = AIRagParser.parse(reader.getString(66));
        NIMMessageAIConfig aiConfig = message.getAIConfig();
        if (aiConfig != null) {
            aiConfig.setAIRAGs(ragInfoList);
            aiConfig.setAIStreamStatus(aiStreamStatus);
        }

        NIMMessageStreamConfig streamConfig = message.getStreamConfig();
        if (streamConfig != null) {
            // The stream status is looked up by the numeric value of the AI stream status, so this
            // mapping depends on the two enums sharing values.
            streamConfig.setStatus(NIMMessageStreamStatus.typeOfValue(aiStreamStatus.getValue()));
            streamConfig.setRags(ragInfoList);
        }

        // The AI error code is overwritten only when the packet carries it; otherwise the stored
        // code is kept.
        if (reader.has(61)) {
            int aiErrorCode = reader.getInt(61);
            message.setAIErrorCode(aiErrorCode);
            NimLog.d("ModifyMsgNotifyHandler", message.getUuid() + " modify msg ai error code:" + aiErrorCode);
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
        String pushContent = reader.getString(17);
        message.setPushContent(pushContent);

        String payloadStr = reader.getString(16);
        message.setPushPayloadStr(payloadStr);

        CustomMessageConfig messageConfig = message.getConfig();
        // A message without config gets a fresh one, and push flags absent from the packet keep
        // their existing or default values.
        if (messageConfig == null) {
            messageConfig = new CustomMessageConfig();
        }
        if (reader.has(107)) {
            messageConfig.enablePush = reader.getInt(107) == 1;
        }
        if (reader.has(110)) {
            messageConfig.enablePushNick = reader.getInt(110) == 1;
        }
        message.setConfig(messageConfig);

        // 后置更新扩展字段
        MsgExtProcessor.process(reader, message);


        // 更新DB操作
        MsgDBHelper.insertOrUpdateMessage(message, true);

        // The session and conversation are refreshed only when the modified message is the
        // session's latest update message; a change to an older message leaves session info
        // untouched.
        IMMessageImpl newMsg = MsgDBHelper.queryLatestSessionUpdateMessage(message.getSessionId(), message.getSessionType().getValue());
        if (newMsg != null && uuid.equals(newMsg.getUuid())) {
            SessionInfo sessionInfo = SessionUtils.toSessionInfo(message);
            ListenerRegistry.notifySessionChanged(sessionInfo);
            // The conversation cache is updated only when NimConfig.isEnabled() is true, while
            // session-changed listeners are notified either way.
            if (sessionInfo != null && NimConfig.isEnabled()) {
                ConversationUpdate conversationUpdate = ConversationCache.getInstance().updateConversation(sessionInfo, newMsg);
                if (conversationUpdate != null) {
                    // A session flagged as new raises a created event; otherwise a changed event
                    // carries the single update.
                    if (sessionInfo.isNew()) {
                        LocalConversationNotificationCenter.notifyConversationCreated(conversationUpdate);
                    } else {
                        LocalConversationNotificationCenter.notifyConversationsChanged(Collections.singletonList(conversationUpdate));
                    }
                }
            }
        }

        // Statuses above PLACEHOLDER go through notifyMessageChanged, which also discards stream
        // state; PLACEHOLDER and lower only notify message listeners.
        if (aiStreamStatus.getValue() > NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER.getValue()) {
            long beginTime = StreamSessionManager.getInstance().getStartTime(message.getMessageClientId());
            // The delta is the elapsed time since the stream start recorded for this client id,
            // and it is used only in the log line.
            long delta = SystemClock.elapsedRealtime() - beginTime;

            NimLog.d("AIStreamMessage", "receive ModifyMsgNotify post, delta = " + delta);
            notifyMessageChanged(message);
        } else {
            ListenerRegistry.notifyMessagesChanged(Collections.singletonList(message));
        }

    }

    /**
     * Releases the stream session and clears every per-message stream record keyed by the client
     * id (state, chunk cache, start time and timeout) before telling message listeners about the
     * change.
     */
    private static void notifyMessageChanged(IMMessageImpl message) {
        StreamSessionManager.getInstance().release();
        StreamSessionManager.getInstance().clearStreamState(message.getMessageClientId());
        StreamSessionManager.getInstance().clearChunkCache(message.getMessageClientId());
        StreamSessionManager.getInstance().clearStartTime(message.getMessageClientId());
        StreamSessionManager.getInstance().clearTimeout(message.getMessageClientId());
        ListenerRegistry.notifyMessagesChanged(Collections.singletonList(message));
    }

}
