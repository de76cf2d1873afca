/*
 * Sends a chat-room message for the logged-in account and, when it carries a local file, uploads
 * that file before the send. sendMessage validates room state and inputs, stamps sender, room and
 * outgoing state on the message, may run the local antispam check, and copies the send parameters
 * onto it. It then either calls sendPacket at once or hands off to uploadAttachmentIfNeeded, whose
 * upload listener calls sendPacket once a URL is known. buildPacket turns the message into a
 * SparseValueMap of numeric tags that is queued on the chat-room core. A concurrent map of pending
 * uploads, keyed by message client id, is shared by the send guard, the upload callbacks and
 * cancelMessageAttachmentUpload.
 */
package com.netease.nimlib.coexist.v2.chatroom.attachment2;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.coexist.biz.type.ChatroomBizType;
import com.netease.nimlib.coexist.chatroom.request.RoomTalkRequest;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.session.TimeConsumingStatistics;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.link.ChatroomLoginInfo;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMessageImpl;
import com.netease.nimlib.coexist.v2.chatroom.message.SendChatroomMessageResultImpl;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;
import com.netease.nimlib.coexist.v2.chatroom.task.PacketSendTask;
import com.netease.nimlib.coexist.v2.chatroom.track.MessageSendEventManager;
import com.netease.nimlib.coexist.v2.message.AttachmentUtil;
import com.netease.nimlib.v2.messageget.MessageTypeHelper;
import com.netease.nimlib.v2.message.impl2.ClientAntispamResultImpl;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;
import com.netease.nimlib.coexist.v2.invocation.CallbackTransaction;
import com.netease.nimlib.coexist.v2.chatroom.helper.ChatroomHistoryHelper;
import com.netease.nimlib.coexist.v2.media.RoomMediaHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * Owns one chat room's outgoing path; results and errors go back through the Transaction each call
 * receives, and state changes go out through ChatroomNotificationCenter.
 */
public class ChatroomMessageSender {
    /**
     * Source of the login info, room client id and link state, and the queue that sendPacket adds
     * its task to.
     */
    private final V2ChatroomCore chatroom;
    /**
     * Decides whether a send is a resend, records each message, and keeps the client antispam
     * result for a message.
     */
    private final ChatroomHistoryHelper sendHelper;
    /**
     * Runs and cancels attachment uploads; what it returns is stored in uploadTasks.
     */
    private RoomMediaHelper uploadManager;
    /**
     * Pending uploads keyed by message client id; an entry exists from just after upload() returns
     * until success, error or cancel removes it, and its presence is what isUploading reports.
     */
    private ConcurrentHashMap<String, UploadKeyBuilder.PendingRequest> uploadTasks = new ConcurrentHashMap<>();

    /**
     * Both helpers are read from the core once here, so this sender keeps using these instances.
     */
    public ChatroomMessageSender(V2ChatroomCore chatroomCore) {
        this.chatroom = chatroomCore;
        this.sendHelper = chatroomCore.getHistoryHelper();
        this.uploadManager = chatroomCore.getRoomMediaHelper();
    }

    /**
     * Checks run in a fixed order and each failure dispatches an error on eventParams and returns
     * before any send notification; only a null eventParams throws, because there would be nowhere
     * to report. A null message fails the instanceof check and gets INVALID_PARAMETER.
     */
    public void sendMessage(final Transaction eventParams, final V2NIMChatroomMessage message, final V2NIMSendChatroomMessageParams params) {
        if (eventParams == null) {
            throw new IllegalArgumentException("V2ChatroomMessageSender sendMessage params error");
        }

        // The login info supplies the account and room id stamped on the message below; without
        // it, or outside the room, the call ends with ILLEGAL_STATE.
        ChatroomLoginInfo l = chatroom.getLoginInfo();

        if (chatroom.isNotEntered() || l == null) {
            NimLog.warn("V2ChatroomMessageSender", "sendMessage,but not in chatroom");
            eventParams.withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE).dispatch();
            return;
        }

        if (!(message instanceof ChatroomMessageImpl)) {
            NimLog.warn("V2ChatroomMessageSender", "sendMessage message is not V2NIMChatroomMessageImpl");
            eventParams.withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER).dispatch();
            return;
        }

        // A null params object is replaced by a default one so every later getter call works
        // without null checks.
        final V2NIMSendChatroomMessageParams sendParams = params == null ? new V2NIMSendChatroomMessageParams() : params;
        final V2NIMLocationInfo locationInfo = sendParams.getLocationInfo();
        /*
            检查位置信息的值是否正确
         */
        if (locationInfo != null && !locationInfo.isValid()) {
            eventParams.withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER).dispatch();
            return;
        }

        String senderId = message.getSenderId();
        // A null sender id is accepted and filled in below; any other value must equal the
        // logged-in account, so sending on behalf of another account gives MISUSE.
        if (senderId != null && !senderId.equals(l.getAccount())) {
            eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "message senderId error: " + message);
            eventParams.dispatch();
            return;
        }

        // Blocks a second send of a message whose file upload is still pending under the same
        // client id, which would otherwise start a duplicate upload.
        if (message.getAttachment() instanceof V2NIMMessageFileAttachment && message.getMessageClientId() != null && (isUploading(message.getMessageClientId()))) {
            eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_ALREADY_EXIST.getCode(), "message is uploading: " + message);
            eventParams.dispatch();
            return;
        }

        final ChatroomMessageImpl messageImpl = (ChatroomMessageImpl) message;

        // The client id is the key for uploadTasks and goes out as tag 1, so it must be set before
        // any upload or packet work.
        if (TextUtils.isEmpty(messageImpl.getMessageClientId())) {
            messageImpl.setMessageClientId(StringUtils.generateUuid());
        }

        messageImpl.setSenderId(l.getAccount());
        messageImpl.setRoomId(l.getRoomId());
        messageImpl.setSelf(true);

        // The message starts out marked failed; it is only switched to sending further down, so
        // the client-shield return below leaves it in the failed state.
        messageImpl.setDirection(MsgDirectionEnum.Out);
        messageImpl.setStatus(MsgStatusEnum.fail);
        messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);

        // isResend is asked before record, so the answer reflects the message as it stood before
        // this send was recorded.
        final boolean resend = sendHelper.isResend(messageImpl);  // 检查是否重新发送
        sendHelper.record(messageImpl);

        LocalAntiSpamResult antispamResult = null;
        // The local check runs only when the caller enabled it and the type supports it; the raw
        // result is also kept for buildPacket, which derives tag 15 from it.
        if (sendParams.isClientAntispamEnabled() && MessageTypeHelper.supportsClientAntispam(messageImpl.getMessageType())) {
            antispamResult = NIMClient.getService(MsgService.class).checkLocalAntiSpam(message.getText(), sendParams.getClientAntispamReplace());
            ClientAntispamResultImpl result = ClientAntispamResultImpl.fromLocalResult(antispamResult, message.getText());
            if (result != null) {
                sendHelper.setAntispamResult(message, result);
                // REPLACE swaps in the cleaned text before the packet is built; CLIENT_SHIELD ends
                // the send with CLIENT_ANTISPAM and a reply holding the result; any other operate
                // type leaves the text as it is.
                if (result.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_REPLACE) {
                    messageImpl.setText(result.getReplacedText());
                } else if (result.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD) {
                    eventParams.withReply(new SendChatroomMessageResultImpl(message, "", result));
                    eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_CLIENT_ANTISPAM.getCode(), "V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD: " + message.getText());
                    eventParams.dispatch();
                    return;
                }
            }
        }
        // 设置消息发送的通用配置
        if (sendParams.getMessageConfig() != null) {
            messageImpl.setMessageConfig(sendParams.getMessageConfig());
        }
        // 设置反垃圾信息的配置
        if (sendParams.getAntispamConfig() != null) {
            messageImpl.setAntispamConfig(sendParams.getAntispamConfig());
        }
        // 设置路由信息
        if (sendParams.getRouteConfig() != null) {
            messageImpl.setRouteConfig(sendParams.getRouteConfig());
        }
        // 设置接收方列表
        messageImpl.setReceiverIds(sendParams.getReceiverIds());
        // 设置消息发送状态为发送中
        messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING);
        // 设置地理位置信息
        messageImpl.setLocationInfo(locationInfo);
        // 设置通知目标标签
        messageImpl.setNotifyTargetTags(sendParams.getNotifyTargetTags());
        //记录发送时间
        MessageSendEventManager.getInstance().startTrackEvent(messageImpl, SystemClock.elapsedRealtime());

        NimLog.info("V2ChatroomMessageSender", "before send msg, resend=" + resend + ", uuid=" + messageImpl.getMessageClientId());

        // A true return means the upload path took over: either a file check failed and the state
        // was set back to failed, or the upload has started and sendPacket will run from its
        // success callback.
        if (uploadAttachmentIfNeeded(messageImpl, resend, antispamResult, eventParams)) { //是否有文件需要上传
            if (messageImpl.getSendingState() == V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED) {
                ChatroomNotificationCenter.notifySendMessage(chatroom.getRoomClientId(), message, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, null);
            } else {
                ChatroomNotificationCenter.notifySendMessage(chatroom.getRoomClientId(), message, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING, V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
            }
        } else {
            // No upload is needed, either because there is no file attachment or because its URL
            // is already known, so the packet goes out now.
            ChatroomNotificationCenter.notifySendMessage(chatroom.getRoomClientId(), message, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING, null);
            sendPacket(messageImpl, resend, antispamResult, eventParams);
        }
    }

    /**
     * Called from sendMessage and from the upload success callback; the transaction rides on the
     * request so the server reply is dispatched to the original caller, and the task is queued on
     * the core under SEND_MESSAGE.
     */
    private void sendPacket(ChatroomMessageImpl message, boolean resend, LocalAntiSpamResult antispamResult, Transaction eventParams) {
        SparseValueMap packet = buildPacket(message, resend, antispamResult);
        RoomTalkRequest callback = new RoomTalkRequest(packet);
        callback.setTransaction(eventParams);
        callback.setV2(true);
        chatroom.addSendTask(new PacketSendTask(chatroom, callback, ChatroomBizType.SEND_MESSAGE));
    }

    /**
     * Tags 1, 2, 3 and 15 are always written; every other tag appears only when its source value
     * is set, so the receiver can tell an absent field from a default.
     */
    private static SparseValueMap buildPacket(ChatroomMessageImpl message, boolean resend, LocalAntiSpamResult antispamResult) {
        SparseValueMap packet = new SparseValueMap();

        packet.put(1, message.getMessageClientId());
        V2NIMMessageType type = message.getMessageType();

        packet.put(2, type.getValue());

        V2NIMMessageAttachment attachment = message.getAttachment();
        String body = "";

        // Text and tips send their text as the body; other types send the attachment's raw form,
        // and with no attachment the body stays an empty string rather than being left out.
        if (type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT || type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS) {
            body = message.getText();
        } else {
            if (attachment != null) {
                if (attachment instanceof FileAttachmentImpl) {
                    // File attachments use getRawOptional(true) instead of getRaw, the only type
                    // handled differently here.
                    body = ((FileAttachmentImpl) attachment).getRawOptional(true);
                } else {
                    body = attachment.getRaw();
                }
            }
        }
        packet.put(3, body);

        // An empty server extension is left out rather than sent as an empty string.
        if (!TextUtils.isEmpty(message.getServerExtension())) {
            packet.put(4, message.getServerExtension());
        }

        // Tag 5 is written only for a resend; a first send has no tag 5 at all rather than a 0.
        if (resend) {
            packet.put(5, 1);
        }
        V2NIMUserInfoConfig userInfoConfig = message.getUserInfoConfig();
        if (userInfoConfig != null) {
            // A timestamp of 0 is still sent, since only negative values are skipped; the
            // extension is sent even when empty, unlike nick and avatar.
            if (userInfoConfig.getUserInfoTimestamp() >= 0) {
                packet.put(6, userInfoConfig.getUserInfoTimestamp());
            }
            if (!TextUtils.isEmpty(userInfoConfig.getSenderNick())) {
                packet.put(7, userInfoConfig.getSenderNick());
            }
            if (!TextUtils.isEmpty(userInfoConfig.getSenderAvatar())) {
                packet.put(8, userInfoConfig.getSenderAvatar());
            }
            if (userInfoConfig.getSenderExtension() != null) {
                packet.put(9, userInfoConfig.getSenderExtension());
            }
        }
        V2NIMMessageAntispamConfig antispamConfig = message.getAntispamConfig();
        // Tag 16 carries the enabled flag; only when enabled do tags 10, 11 and 14 follow. For
        // example, enabled with custom message "x" and no business id gives 16=1, 10=1, 11="x" and
        // no 14. Tags 29 and 32 are written whether or not antispam is enabled.
        if (antispamConfig != null) {
            if (!antispamConfig.isAntispamEnabled()) {
                packet.put(16, 0);
            } else {
                packet.put(16, 1);
                if (!TextUtils.isEmpty(antispamConfig.getAntispamCustomMessage())) {
                    packet.put(10, 1);
                    packet.put(11, antispamConfig.getAntispamCustomMessage());
                } else {
                    packet.put(10, 0);
                }
                if (!TextUtils.isEmpty(antispamConfig.getAntispamBusinessId())) {
                    packet.put(14, antispamConfig.getAntispamBusinessId());
                }
            }
            if (!TextUtils.isEmpty(antispamConfig.getAntispamCheating())) {
                packet.put(29, antispamConfig.getAntispamCheating());
            }
            if (!TextUtils.isEmpty(antispamConfig.getAntispamExtension())) {
                packet.put(32, antispamConfig.getAntispamExtension());
            }
        }
        // Tag 15 is 1 only when the local check's operator equals the SERVER_SHIELD value; any
        // other operator, or no local check at all, gives 0.
        if (antispamResult != null) {
            if (antispamResult.getOperator() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_SERVER_SHIELD.getValue()) {
                packet.put(15, 1);
            } else {
                packet.put(15, 0);
            }
        } else {
            packet.put(15, 0);
        }

        V2NIMChatroomMessageConfig messageConfig = message.getMessageConfig();
        if (messageConfig != null) {
            // Tag 12 is inverted: history enabled sends 0 and history disabled sends 1. Tag 25 is
            // written only for high priority.
            packet.put(12, messageConfig.isHistoryEnabled() ? 0 : 1);
            if (messageConfig.isHighPriority()) {
                packet.put(25, 1);
            }
        }
        // For robot messages the text goes in tag 13, while tag 3 still carries the attachment
        // body.
        if (type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT) {
            packet.put(13, message.getText());
        }
        Integer subType = message.getSubType();
        // A null, zero or negative subtype is left out, so only positive values reach tag 28.
        if (subType != null && subType > 0) {
            packet.put(28, subType);
        }
        V2NIMMessageRouteConfig routeConfig = message.getRouteConfig();
        // Both route tags are written whenever a route config exists: the environment as given,
        // and enabled as 1 or 0.
        if (routeConfig != null) {
            packet.put(30, routeConfig.getRouteEnvironment());
            packet.put(100, routeConfig.isRouteEnabled() ? 1 : 0);
        }
        if (!TextUtils.isEmpty(message.getNotifyTargetTags())) {
            packet.put(31, message.getNotifyTargetTags());
        }
        V2NIMLocationInfo locationInfo = message.getLocationInfo();
        // Each coordinate is optional on its own, so a location with only x and y sends tags 34
        // and 35 and no 36.
        if (locationInfo != null) {
            Double x = locationInfo.getX();
            if (x != null) {
                packet.put(34, x);
            }
            Double y = locationInfo.getY();
            if (y != null) {
                packet.put(35, y);
            }
            Double z = locationInfo.getZ();
            if (z != null) {
                packet.put(36, z);
            }
        }
        List<String> receiverIds = message.getReceiverIds();
        // Receivers go as one JSON array string, for example ["a","b"]; a null or empty list
        // writes no tag 37.
        if (CollectionUtils.isNotEmpty(receiverIds)) {
            packet.put(37, new JSONArray(receiverIds).toString());
        }

        TimeConsumingStatistics conversationUpdate = message.getTimeConsumingStatistics();
        if (conversationUpdate != null) {
            // The timings go out (tag 39) only once a send time is set on them.
            if (conversationUpdate.getSendTime() > 0) {
                packet.put(39, conversationUpdate.toJson().toString());
            }
        }
        return packet;
    }

    /**
     * Returns false only when there is no FileAttachmentImpl or its URL is already set, and the
     * caller then sends at once. It returns true when it handled the message itself, either by
     * failing a file check (sending state failed, error dispatched) or by starting an upload. The
     * guard in sendMessage checks the V2NIMMessageFileAttachment type, while this one checks
     * FileAttachmentImpl.
     */
    private boolean uploadAttachmentIfNeeded(ChatroomMessageImpl messageImpl, boolean resend, LocalAntiSpamResult antispamResult, Transaction eventParams) {
        V2NIMMessageAttachment attachment = messageImpl.getAttachment();
        FileAttachmentImpl fileAttachment;

        if (!(attachment instanceof FileAttachmentImpl)) {
            return false;
        }
        //若该fileAttachment已经拿到url,就不需要再上传
        fileAttachment = (FileAttachmentImpl) attachment;
        if (!TextUtils.isEmpty(fileAttachment.getUrl())) {
            return false;
        }
        // A missing local file ends the send with FILE_NOT_FOUND before anything is uploaded.
        File file = new File(fileAttachment.getPath());
        if (!file.exists()) {
            NimLog.warn("core", String.format("the file not exists: %s", fileAttachment.getPath()));
            messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            eventParams.withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_NOT_FOUND).dispatch();
            return true;
        }
        // A size of 0 skips the check; any other size must match the file on disk, e.g. a declared
        // 1000 bytes against a 998-byte file gives INVALID_PARAMETER.
        if (fileAttachment.getSize() != 0 && fileAttachment.getSize() != file.length()) {
            NimLog.warn("core", String.format("the size of file attachment is invalid: %s -> %s", fileAttachment.getSize(), file.length()));
            messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            eventParams.withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER).dispatch();
            return true;
        }
        // The digest of the file is computed even when the attachment has none, but it is compared
        // only when the attachment already carries one.
        String md5 = FileUtils.getFileMd5(fileAttachment.getPath());
        if (!TextUtils.isEmpty(fileAttachment.getMd5()) && !TextUtils.equals(fileAttachment.getMd5(), md5)) {
            NimLog.warn("core", String.format("the md5 of file attachment is invalid: %s -> %s", fileAttachment.getMd5(), md5));
            messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            eventParams.withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER).dispatch();
            return true;
        }
        // Both the message and the attachment are marked as transferring before the upload starts,
        // so listeners see the uploading state from the first notification.
        messageImpl.setAttachStatus(AttachStatusEnum.transferring);
        fileAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
        AttachmentUtil.prepareUpload(fileAttachment);
        /*
            上传文件
         */
        startUpload(messageImpl, fileAttachment, eventParams, new UploadListener<Object>() {
            // Starting at -1 lets the first report, even 0 percent, go through; after that only
            // changed whole percents are posted.
            private int lastProgress = -1;

            @Override
            public void onProgress(Object param, long percentage, long total) {
                // Progress is reported only when the transaction is a CallbackTransaction with a
                // progress callback; other transactions get no progress at all.
                if (eventParams instanceof CallbackTransaction) {
                    final V2NIMProgressCallback callback = ((CallbackTransaction) eventParams).getProgressCallback();
                    if (callback == null) {
                        return;
                    }
                    // The ratio is scaled to a truncated whole percent, e.g. 512 of 2048 gives 25,
                    // and 2047 of 2048 gives 99.
                    final int progress = (int) (percentage * 100.0f / total);
                    if (progress == lastProgress) {
                        return;
                    }
                    lastProgress = progress; //避免重复通知
                    // The callback runs through the notification center's handler for this
                    // transaction rather than on the upload thread.
                    ChatroomNotificationCenter.postWithHandler(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress);
                        }
                    }, eventParams);
                }
            }

            @Override
            public void onSuccess(Object param, String result) {
                // By this point the inner listener has set the URL on the attachment, so
                // buildPacket's raw body includes it; resend and the antispam result captured
                // before the upload are reused.
                sendPacket(messageImpl, resend, antispamResult, eventParams);
            }

            @Override
            public void onError(Object param, int errorCode, HAvailableFCSErrorCode fcsErrorCode, String message, Throwable tr) {
                if (eventParams != null) {
                    // Upload error code 5 or the invalid-tag FCS code is reported as
                    // INVALID_PARAMETER; every other upload failure is FILE_UPLOAD_FAILED.
                    if (errorCode == 5 || fcsErrorCode == HAvailableFCSErrorCode.kInvalidTag) {
                        eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("scene invalid: %s %s %s %s,exception: %s", param, errorCode, fcsErrorCode, message, tr)).dispatch();
                    } else {
                        eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode(), String.format("upload onFailure: %s %s %s %s,exception: %s", param, errorCode, fcsErrorCode, message, tr)).dispatch();
                    }
                }
            }

            @Override
            public void onCancel(Object param) {
                // A cancelled upload ends the original send with CANCELLED, which is separate from
                // the success that cancelMessageAttachmentUpload dispatches on its own
                // transaction.
                if (eventParams != null) {
                    eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), "onCanceled: " + param).dispatch();
                }
            }
        });

        return true;
    }

    /**
     * Wraps cb so that bookkeeping, attachment state and notifications happen before the outer
     * listener runs, and stores the returned pending request in uploadTasks under the message
     * client id.
     */
    private void startUpload(final ChatroomMessageImpl message, final FileAttachmentImpl attachment, Object param, final UploadListener<Object> cb) {
        final String sourceUuid = message.getMessageClientId();
        MessageSendEventManager.getInstance().recordStartUpload(message);
        boolean isLinked = chatroom.isLinkConnected();
        // If the upload finishes inside upload() before it returns, its callback removes the entry
        // before the put below adds it; this flag lets the code remove it again afterwards, so a
        // finished upload does not keep blocking sends or cancels.
        final AtomicBoolean finished = new AtomicBoolean(false);
        UploadKeyBuilder.PendingRequest task = uploadManager.upload(isLinked, chatroom.getRoomClientId(), attachment, param, new UploadListener<Object>() {
            @Override
            public void onProgress(Object param, long percentage, long total) {
                if (cb != null) {
                    cb.onProgress(param, percentage, total);
                }
            }

            @Override
            public void onSuccess(Object param, String result) {
                // A createTime query parameter is appended with the right separator: "a/b" becomes
                // "a/b?createTime=T" and "a/b?x=1" becomes "a/b?x=1&createTime=T", where T is
                // TimeUtils.now().
                String url = result + (result.contains("?") ? "&" : "?") + "createTime=" + (TimeUtils.now());
                finished.set(true);
                // The entry is removed before cb runs sendPacket, so the message is no longer seen
                // as uploading once its packet is queued.
                removeUploadTask(sourceUuid);
                attachment.setUrl(url);
                attachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                message.setAttachStatus(AttachStatusEnum.transferred);
                message.setAttachment(attachment);
                // A null sending state is passed, so this notification reports only the upload
                // outcome; the sending state stays as it was.
                ChatroomNotificationCenter.notifySendMessage(chatroom.getRoomClientId(), message, null, V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                if (cb != null) {
                    cb.onSuccess(param, url);
                }
            }

            @Override
            public void onError(Object param, int error, HAvailableFCSErrorCode code, String desc, Throwable tr) {
                // The try/catch keeps any exception from the notification or the outer listener
                // inside this callback and only logs it with the message id.
                try {
                    finished.set(true);
                    removeUploadTask(sourceUuid);
                    MessageSendEventManager.getInstance().recordStopUpload(message);
                    // Both error and cancel mark the attachment upload as failed and the message
                    // as failed, so a cancelled upload is reported to listeners the same way as an
                    // error.
                    attachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    message.setStatus(MsgStatusEnum.fail);
                    message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    ChatroomNotificationCenter.notifySendMessage(chatroom.getRoomClientId(), message, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    if (cb != null) {
                        cb.onError(param, error, code, desc, tr);
                    }
                } catch (Throwable throwable) {
                    NimLog.error("V2ChatroomMessageSender", "upload failed exception,uuid:" + sourceUuid, throwable);
                }
            }

            @Override
            public void onCancel(Object param) {
                try {
                    finished.set(true);
                    removeUploadTask(sourceUuid);
                    MessageSendEventManager.getInstance().recordStopUpload(message);
                    attachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    message.setStatus(MsgStatusEnum.fail);
                    message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    ChatroomNotificationCenter.notifySendMessage(chatroom.getRoomClientId(), message, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    if (cb != null) {
                        cb.onCancel(param);
                    }
                } catch (Throwable throwable) {
                    NimLog.error("V2ChatroomMessageSender", "upload canceled exception,uuid:" + sourceUuid, throwable);
                }
            }
        });
        // A null request is never stored, so such an upload is not tracked as uploading and cannot
        // be cancelled through this class.
        if (task != null) {
            putUploadTask(message.getMessageClientId(), task);
        }
        if (finished.get()) {
            removeUploadTask(sourceUuid);
        }
    }

    /**
     * Checks run in order: an already-sent message, an attachment that is not a
     * FileAttachmentImpl, an attachment that already has a URL, and finally no pending upload.
     * Each of these dispatches an error and returns without calling the upload manager.
     */
    public void cancelMessageAttachmentUpload(final Transaction eventParams, final V2NIMChatroomMessage message) {
        if (message.getSendingState() == V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED) {
            eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "message.getSendingState() == V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED: " + message).dispatch();
            return;
        }

        if (!(message.getAttachment() instanceof FileAttachmentImpl)) {
            eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "attachment is null: " + message).dispatch();
            return;
        }

        if (!TextUtils.isEmpty(((FileAttachmentImpl) message.getAttachment()).getUrl())) {
            eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "attachment is not V2NIMMessageFileAttachmentImpl: " + message).dispatch();
            return;
        }

        // The entry is taken out before cancel is called, so a second cancel for the same message
        // finds nothing and gets RESOURCE_NOT_EXIST.
        UploadKeyBuilder.PendingRequest uploadRunnable = removeUploadTask(message.getMessageClientId());
        if (uploadRunnable == null) {
            eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "no UploadRunnable for " + message.getMessageClientId()).dispatch();
            return;
        }

        // Success is dispatched right after asking for the cancel; the send's own transaction
        // learns of it through the onCancel path of the upload listeners.
        uploadManager.cancel(uploadRunnable);
        eventParams.withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    /**
     * Key is the message client id; a second put for the same id replaces the earlier request.
     */
    public void putUploadTask(String uuid, UploadKeyBuilder.PendingRequest runnable) {
        uploadTasks.put(uuid, runnable);
    }

    /**
     * Returns the removed request, or null when nothing was pending under that id.
     */
    public UploadKeyBuilder.PendingRequest removeUploadTask(String uuid) {
        return uploadTasks.remove(uuid);
    }

    /**
     * True from storage until a callback or a cancel removes the entry; sendMessage uses it to
     * reject a duplicate send.
     */
    public boolean isUploading(String uuid) {
        return uploadTasks.containsKey(uuid);
    }
}
