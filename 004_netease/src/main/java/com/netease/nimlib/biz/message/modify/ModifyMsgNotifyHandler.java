/*
 * Applies a server notice that a message was changed to the copy stored on the device. The server
 * time is first saved as the team or super-team sync marker. Messages that are deleted or missing
 * locally are then skipped, as are updates that are stale. Otherwise the notice's content,
 * attachment, extension, push and AI fields are copied onto the stored message and saved. If that
 * message is the latest one in its session, the session and the V2 conversation are rebuilt and
 * observers are notified. Finally, the message goes out either through the AI-stream path, which
 * first resets per-message state in SessionStateCache, or through a plain dispatch.
 */
package com.netease.nimlib.biz.message.modify;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.os.SystemClock;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.ai.JsonUtil;
import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.ModifyMsgNotifyPacket;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.msg.enums.NIMMessageStreamStatus;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageParser;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionConverter;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.session.SessionStateCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.dispatch.LocalConversationNotificationCenter;

import java.util.Collections;
import java.util.List;

/**
 * 消息更新通知Handler
 */

public class ModifyMsgNotifyHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // Failed notices go to handleFailure, and no local state changes.
        if (!response.isSuccess()) {
            handleFailure(response, null);
            return;
        }
        // The cast assumes this handler only receives ModifyMsgNotifyPacket. Any other type would
        // throw ClassCastException here.
        ModifyMsgNotifyPacket packet = (ModifyMsgNotifyPacket) response;
        SparseValueMap reader = packet.getReader();

        String uuid = reader.getString(11);
        int sessionType = reader.getInt(0);

        // The sync marker is stored before the deleted, missing and stale checks, so it advances
        // even when the message itself is not updated.
        long serverTime = reader.getLong(62);
        // 5: 超大群
        if (sessionType == 5) {
            MigrationPrefs.setSuperTeamModifyTime(serverTime);
        } else {
            MigrationPrefs.setTeamModifyTime(serverTime);
        }

        // A delete tag on the uuid means the notice is only logged and then discarded.
        boolean isDeleted = MsgDBHelper.hasDeleteTag(uuid);

        NimLog.d("ModifyMsgNotifyHandler", "ModifyMsgNotifyHandler processResponse uuid:" + uuid + " isDeleted:" + isDeleted);

        // 已删除的消息不再更新
        if (isDeleted) return;

        // With no local copy there is nothing to change, and this handler does not build one from
        // the notice.
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(uuid);
        if (message == null) {
            return;
        }

        long modifyTime = message.getModifyTime();
        int newSubType = reader.getInt(41);
        String newContent = reader.getString(9);
        String newAttach = reader.getString(10);
        String newExtension = reader.getString(15);
        String modifyAccountId = reader.getString(63);
        int aiStreamStatusFromServer = reader.getInt(67);
        NIMMessageAIStreamStatus aiStreamStatus = NIMMessageAIStreamStatus.typeOfValue(aiStreamStatusFromServer);
        NimLog.d("ModifyMsgNotifyHandler", "ModifyMsgNotifyHandler processResponse aiStreamStatus:" + aiStreamStatus);
        //防止旧数据覆盖新数据,先对比修改时间
        if (modifyTime > serverTime) {
            //旧数据
            NimLog.d("ModifyMsgNotifyHandler", message.getUuid() + " modify msg time:" + modifyTime + " is newer than server:" + serverTime + ", ignore it.");
            return;
        }

        // Worked example: a local modifyTime of 1000 against a serverTime of 900 was already
        // rejected above. 1000 against 1000 is rejected here only when the AI stream status is
        // NONE. 1000 against 1000 with any other status goes on, so streaming updates that share a
        // timestamp are still applied.
        if (modifyTime == serverTime && aiStreamStatus == NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_NONE) {
            NimLog.d("ModifyMsgNotifyHandler", message.getUuid() + " modify msg time:" + modifyTime + " is same as server:" + serverTime + ", ignore it.");
            return;
        }

        // The RAG list is parsed once and shared by the AI config and the stream config. Each
        // config is updated only if the message already has one.
        List rags = JsonUtil.parseStringList(reader.getString(66));
        NIMMessageAIConfig aiConfig = message.getAIConfig();
        if (aiConfig != null) {
            aiConfig.setAIRAGs(rags);
            aiConfig.setAIStreamStatus(aiStreamStatus);
        }

        NIMMessageStreamConfig streamConfig = message.getStreamConfig();
        if (streamConfig != null) {
            // The stream status is chosen by the integer value of the AI stream status, not by its
            // name.
            streamConfig.setStatus(NIMMessageStreamStatus.typeOfValue(aiStreamStatus.getValue()));
            streamConfig.setRags(rags);
        }

        // The AI error code is replaced only when the notice carries that field. Otherwise the
        // previous value stays.
        if (reader.has(61)) {
            int aiErrorCode = reader.getInt(61);
            message.setAIErrorCode(aiErrorCode);
            NimLog.d("ModifyMsgNotifyHandler", message.getUuid() + " modify msg ai error code:" + aiErrorCode);
        }

        // These setters run every time with whatever the reader returns, unlike the optional
        // fields below that are guarded by has().
        message.setSubtype(newSubType);
        message.setContent(newContent);
        message.setAttachStr(newAttach);
        message.setRemoteExtensionStr(newExtension);
        message.setModifyTime(serverTime);
        message.setModifyAccountId(modifyAccountId);
        message.setPushContent(reader.getString(17));
        message.setPushPayloadStr(reader.getString(16));

        // A missing config is created so the push flags have a place to go. A flag value of 1
        // means true, any other value means false, and an absent field leaves the current setting.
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

        // Extra fields are read from the same reader after the main fields, before the message is
        // saved.
        MessageParser.parseMessageExtras(reader, message);

        // The flag is true because the message was just loaded from the database. The response
        // handler passes its isAlreadyInDb value in the same place.
        MsgDBHelper.insertOrUpdateMessage(message, true);

        // The session summary is rebuilt only when the changed message is the session's latest
        // update message. Changing an older message leaves the session alone.
        IMMessageImpl lastMessage = MsgDBHelper.queryLatestSessionUpdateMessage(message.getSessionId(), message.getSessionType().getValue());
        if (lastMessage != null && uuid.equals(lastMessage.getUuid())) {
            // 同步本地会话
            RecentContactImpl sessionInfo = SessionConverter.buildSessionInfo(message);
            LocalTeamSync.syncTeamSession(sessionInfo);

            // The V2 conversation is built from the session info and the latest message. A new
            // session raises a created event, and an existing one raises a changed event.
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

        // Statuses with a value above PLACEHOLDER take the stream path. The time delta since the
        // cached message time is only logged.
        if (aiStreamStatus.getValue() > NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER.getValue()) {
            long cachedTime = SessionStateCache.getInstance().getMessageTime(message.getMessageClientId());
            long currentTime = SystemClock.elapsedRealtime();
            long delta = currentTime - cachedTime;
            NimLog.d("AIStreamMessage", "receive ModifyMsgNotify post, delta = " + delta);
            postAIStreamMessage(message);
        } else {
            // 分发数据
            LocalTeamSync.dispatchMessages(Collections.singletonList(message));
        }
    }

    /**
     * Resets the SessionStateCache entries for this client id before dispatching. It releases the
     * cache, marks the id as recent, and clears its flagged, cached-message and sorted-set
     * entries. The final dispatch is the same one the non-stream path uses.
     */
    private static void postAIStreamMessage(IMMessageImpl message) {
        SessionStateCache.getInstance().release();
        SessionStateCache.getInstance().addRecent(message.getMessageClientId());
        SessionStateCache.getInstance().removeFlagged(message.getMessageClientId());
        SessionStateCache.getInstance().removeCachedMessage(message.getMessageClientId());
        SessionStateCache.getInstance().removeSortedSet(message.getMessageClientId());

        LocalTeamSync.dispatchMessages(Collections.singletonList(message));
    }
}
