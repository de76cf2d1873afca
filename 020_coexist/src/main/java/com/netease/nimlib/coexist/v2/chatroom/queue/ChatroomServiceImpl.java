/*
 * Implements the V2 chatroom service: each call first passes checkValid, then checks its
 * arguments, and on a bad argument logs and replies an error code instead of sending anything. A
 * valid call turns its arguments into a request, mostly through ChatroomPacketBuilder producing a
 * SparseValueMap, and hands it to sendRequest. Two calls instead wrap it in a RoomTask for
 * sendChatroomRequest, so they can act on a successful response. Message sending and
 * attachment-upload cancel are delegated to the core's message sender. Custom attachment parsers
 * are held in a deque owned by this service and pushed to the current V2ChatroomCore whenever the
 * deque or the core changes, and listeners are stored by ChatroomNotificationCenter under this
 * service's room id.
 */
package com.netease.nimlib.coexist.v2.chatroom.queue;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.chatroom.request.GetMemberRoleListRequest;
import com.netease.nimlib.coexist.chatroom.request.GetMessagesByTagsRequest;
import com.netease.nimlib.coexist.chatroom.request.GetRoomHistoryRequest;
import com.netease.nimlib.coexist.chatroom.request.KickMemberRequest;
import com.netease.nimlib.coexist.chatroom.request.QueryTagMemberCountRequest;
import com.netease.nimlib.coexist.chatroom.request.TagTemporaryMuteRequest;
import com.netease.nimlib.coexist.chatroom.request.TemporaryMuteRequest;
import com.netease.nimlib.coexist.chatroom.request.UpdateChatRoomTagRequest;
import com.netease.nimlib.coexist.chatroom.request.UpdateChatroomInfoRequest;
import com.netease.nimlib.coexist.chatroom.request.UpdateLocationRequest;
import com.netease.nimlib.coexist.chatroom.request.UpdateSelfMemberInfoRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomService;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMemberQueryOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMessageListOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMemberOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMessageOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomMemberRoleUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagTempChatBannedParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomMemberListResult;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.memberrequest.QueryMemberByRoleRequest;
import com.netease.nimlib.coexist.v2.chatroom.memberrequest.GetMemberByTagRequest;
import com.netease.nimlib.coexist.v2.chatroom.memberrequest.SetMemberBannedRequest;
import com.netease.nimlib.coexist.v2.chatroom.memberrequest.SetMemberBlockedRequest;
import com.netease.nimlib.coexist.v2.chatroom.memberrequest.SetMemberRoleRequest;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;
import com.netease.nimlib.coexist.v2.chatroom.packet.ChatroomPacketBuilder;
import com.netease.nimlib.coexist.v2.chatroom.task.RoomTask;

import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Keeps no per-call state; its only own field is the parser deque, while chatroomCore, the error
 * replies and request sending are inherited from ChatroomServiceBase.
 */
public class ChatroomServiceImpl extends ChatroomServiceBase implements V2NIMChatroomService {

    /**
     * Ordered most recently registered first, because registration uses addFirst; a
     * ConcurrentLinkedDeque lets register, unregister and setChatroomCore touch it from different
     * threads without an outer lock. This code passes the deque itself, not a copy, to
     * setAttachmentParsers.
     */
    private final Deque<V2NIMMessageCustomAttachmentParser> customAttachmentParsers = new ConcurrentLinkedDeque<>();

    @Override
    public String getLogTag() {
        // Used as the tag for every NimLog.error here and is the same name passed to checkV2Mode
        // for the listener methods.
        return "V2NIMChatroomService";
    }

    @Override
    public void sendMessage(V2NIMChatroomMessage message, V2NIMSendChatroomMessageParams params, V2NIMSuccessCallback<V2NIMSendChatroomMessageResult> onSuccess, V2NIMFailureCallback onFailure, V2NIMProgressCallback onProgressUpdate) {
        String functionName = "sendMessage";
        // checkValid runs before any argument check, so a failed service check is reported ahead
        // of a bad argument; on failure the method returns without sending anything.
        if (!checkValid(functionName)) {
            return;
        }
        if (message == null) {
            NimLog.error(getLogTag(), functionName + " message is null or invalid");
            // A null message is answered with INVALID_PARAMETER through replyErrorCode, which
            // takes the enum, while most other methods pass its code and description to
            // replyError.
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        com.netease.nimlib.coexist.v2.chatroom.attachment2.ChatroomMessageSender chatroomMessageSender = chatroomCore.getMessageHelper();
        // The sender is fetched from the core on each call rather than kept in a field, so a core
        // replaced by setChatroomCore is used from the next call on; a null sender is reported as
        // ILLEGAL_STATE, separating it from a caller error.
        if (chatroomMessageSender == null) {
            NimLog.error(getLogTag(), functionName + " v2ChatroomMessageSender is null");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return;
        }
        // The callback parameters are not read here. The sender is given getRequest()
        // instead.
        chatroomMessageSender.sendMessage(getRequest(), message, params);
    }

    @Override
    public void cancelMessageAttachmentUpload(V2NIMChatroomMessage message, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "cancelMessageAttachmentUpload";
        if (!checkValid(functionName)) {
            return;
        }
        if (message == null) {
            NimLog.error(getLogTag(), functionName + " message is null or invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        com.netease.nimlib.coexist.v2.chatroom.attachment2.ChatroomMessageSender chatroomMessageSender = chatroomCore.getMessageHelper();
        if (chatroomMessageSender == null) {
            NimLog.error(getLogTag(), functionName + " v2ChatroomMessageSender is null");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return;
        }
        // Like sendMessage, passes getRequest() together with the message; this method itself
        // builds no server request.
        chatroomMessageSender.cancelMessageAttachmentUpload(getRequest(), message);
    }

    @Override
    public void getMemberListByOption(V2NIMChatroomMemberQueryOption option, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "getMemberListByOption";
        if (!checkValid(functionName)) {
            return;
        }
        // The option judges its own completeness through isValid; a null option and an invalid one
        // get the same INVALID_PARAMETER reply.
        if (option == null || !option.isValid()) {
            NimLog.error(getLogTag(), "getMessageList option is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The option is flattened into a SparseValueMap packet body, which is then wrapped in
        // QueryMemberByRoleRequest.
        SparseValueMap packetData = ChatroomPacketBuilder.buildMemberQuery(option);
        sendRequest(new QueryMemberByRoleRequest(packetData));
    }


    @Override
    public void getMessageList(V2NIMChatroomMessageListOption option, V2NIMSuccessCallback<List<V2NIMChatroomMessage>> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "getMessageList";
        if (!checkValid(functionName)) {
            return;
        }
        if (option == null || !option.isValid()) {
            NimLog.error(getLogTag(), functionName + " option is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Stays null when the option has no message types, so both a null and an empty list send
        // null rather than an empty array.
        int[] messageTypes = null;
        List<V2NIMMessageType> types = option.getMessageTypes();
        if (types != null && !types.isEmpty()) {
            messageTypes = new int[types.size()];
            for (int i = 0; i < types.size(); i++) {
                V2NIMMessageType type = types.get(i);
                // The first null, INVALID, AVCHAT or CALL entry rejects the whole call, and
                // entries already copied are dropped with it. For example [TEXT, CALL] fills index
                // 0, fails at index 1, and nothing is sent.
                if (type == null || type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_INVALID
                        || type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT || type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL) {
                    NimLog.error(getLogTag(), functionName + " messageTypes is invalid");
                    replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
                    return;
                }
                // Each accepted type is stored as its getValue() at the same index, so the array
                // keeps the caller's order and any duplicates.
                messageTypes[i] = type.getValue();
            }
        }
        // The direction enum collapses to a boolean: true only for ASC, so every other direction
        // is sent as false. beginTime and limit are passed as given once isValid has accepted the
        // option.
        sendRequest(new GetRoomHistoryRequest(option.getBeginTime(),
                option.getLimit(),
                option.getDirection() == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC,
                messageTypes));
    }

    @Override
    public void updateMemberRole(String accountId, V2NIMChatroomMemberRoleUpdateParams updateParams, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "updateMemberRole";
        if (!checkValid(functionName)) {
            return;
        }
        // TextUtils.isEmpty rejects only null and the empty string; a blank value such as a single
        // space passes and is sent.
        if (TextUtils.isEmpty(accountId)) {
            NimLog.error(getLogTag(), functionName + " accountId is null");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // accountId is checked before updateParams, so when both are bad only the accountId
        // message is logged; the reply code is the same either way.
        if (updateParams == null || !updateParams.isValid()) {
            NimLog.error(getLogTag(), functionName + " option is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Account id and role fields are merged into one packet by ChatroomPacketBuilder before
        // being wrapped in SetMemberRoleRequest.
        sendRequest(new SetMemberRoleRequest(ChatroomPacketBuilder.buildMemberRoleUpdate(accountId, updateParams)));
    }

    @Override
    public void setMemberBlockedStatus(String accountId, boolean blocked, String notificationExt, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "setMemberBlockedStatus";
        if (!checkValid(functionName)) {
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            NimLog.error(getLogTag(), functionName + " accountId is null");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The blocked flag is sent as given, and notificationExt is forwarded with no null or
        // empty check.
        sendRequest(new SetMemberBlockedRequest(accountId, blocked, notificationExt));
    }

    @Override
    public void setMemberChatBannedStatus(String accountId, boolean banned, String notificationExt, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "setMemberChatBannedStatus";
        if (!checkValid(functionName)) {
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            NimLog.error(getLogTag(), functionName + " accountId is null");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Same shape as setMemberBlockedStatus: the banned flag and notificationExt go to
        // SetMemberBannedRequest unchanged.
        sendRequest(new SetMemberBannedRequest(accountId, banned, notificationExt));
    }

    @Override
    public void setMemberTempChatBanned(String accountId, long duration, boolean needNotify, String notificationExt, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "setMemberTempChatBanned";
        if (!checkValid(functionName)) {
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            NimLog.error(getLogTag(), functionName + " accountId is null");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // duration is not range-checked here, so zero or negative values reach
        // TemporaryMuteRequest as given, together with needNotify and notificationExt.
        sendRequest(new TemporaryMuteRequest(accountId, duration, needNotify, notificationExt));
    }

    @Override
    public void updateChatroomInfo(V2NIMChatroomUpdateParams updateParams, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "updateChatroomInfo";
        if (!checkValid(functionName)) {
            return;
        }
        if (updateParams == null || !updateParams.isValid()) {
            NimLog.error(getLogTag(), functionName + " updateParams is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // antispamConfig is not checked in this method; a null value goes straight to
        // buildAntispamConfig. The notification flag and extension travel beside the packet body,
        // not inside it.
        SparseValueMap packetData = ChatroomPacketBuilder.buildRoomUpdate(updateParams);
        UpdateChatroomInfoRequest updateRequest = new UpdateChatroomInfoRequest(packetData,
                updateParams.isNotificationEnabled(),
                updateParams.getNotificationExtension(),
                ChatroomPacketBuilder.buildAntispamConfig(antispamConfig));
        // Sent as a RoomTask with an overridden dispatchEvent, rather than through sendRequest, so
        // work can follow the server response. super.dispatchEvent runs first, so the base
        // handling of the response finishes before the core is touched.
        sendChatroomRequest(new RoomTask(chatroomCore, updateRequest) {
            @Override
            public void dispatchEvent(Response event) {
                super.dispatchEvent(event);
                // keep the cached room info in step once the server accepted the update
                if (event.isSuccess()) {
                    // chatroomCore is read when the response arrives, not when the call was made,
                    // so a core set in between receives updateParams; a failed response leaves the
                    // core's room info unchanged.
                    V2ChatroomCore core = ChatroomServiceImpl.this.chatroomCore;
                    core.updateRoomInfo(updateParams);
                }
            }
        });

    }

    @Override
    public void updateSelfMemberInfo(V2NIMChatroomSelfMemberUpdateParams updateParams, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "updateSelfMemberInfo";
        if (!checkValid(functionName)) {
            return;
        }
        if (updateParams == null || !updateParams.isValid()) {
            NimLog.error(getLogTag(), functionName + " updateParams is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Unlike updateChatroomInfo, this goes through plain sendRequest, so nothing local changes
        // after success; persistence is passed as its own argument beside the packet.
        SparseValueMap packetData = ChatroomPacketBuilder.buildSelfMemberUpdate(updateParams);
        UpdateSelfMemberInfoRequest request = new UpdateSelfMemberInfoRequest(packetData,
                updateParams.isNotificationEnabled(),
                updateParams.getNotificationExtension(),
                updateParams.isPersistence(),
                ChatroomPacketBuilder.buildAntispamConfig(antispamConfig));
        sendRequest(request);
    }

    @Override
    public void getMemberByIds(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMChatroomMember>> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "getMemberByIds";
        if (!checkValid(functionName)) {
            return;
        }
        // A null or empty id list is rejected before any request is built.
        if (CollectionUtils.isEmpty(accountIds)) {
            NimLog.error(getLogTag(), functionName + " accountIds is null or empty");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The list is passed as given; duplicate or empty ids inside it are not filtered here.
        sendRequest(new GetMemberRoleListRequest(accountIds));
    }

    @Override
    public void kickMember(String accountId, String notificationExt, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "kickMember";
        if (!checkValid(functionName)) {
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            NimLog.error(getLogTag(), functionName + " accountId is null or empty");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        KickMemberRequest request = new KickMemberRequest(accountId, notificationExt);
        // The kicked accountId is captured by the task. A member-exit notification for it is
        // raised only on success, keyed by the room client id read from chatroomCore when the
        // response arrives.
        sendChatroomRequest(new RoomTask(chatroomCore, request) {
            @Override
            public void dispatchEvent(Response event) {
                super.dispatchEvent(event);
                if (event.isSuccess()) {
                    ChatroomNotificationCenter.notifyMemberExit(ChatroomServiceImpl.this.chatroomCore.getRoomClientId(), accountId);
                }
            }
        });

    }

    @Override
    public void setTempChatBannedByTag(V2NIMChatroomTagTempChatBannedParams updateParams, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "setTempChatBannedByTag";
        if (!checkValid(functionName)) {
            return;
        }
        if (updateParams == null || !updateParams.isValid()) {
            NimLog.error(getLogTag(), functionName + " params is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Each field of the params object is passed on its own, so the request never holds
        // updateParams itself; isValid is the only check on the tag and duration.
        sendRequest(new TagTemporaryMuteRequest(
                updateParams.getTargetTag(),
                updateParams.getDuration(),
                updateParams.isNotificationEnabled(),
                updateParams.getNotificationExtension(),
                updateParams.getNotifyTargetTags()
        ));
    }

    @Override
    public void getMemberListByTag(V2NIMChatroomTagMemberOption option, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "getMemberListByTag";
        if (!checkValid(functionName)) {
            return;
        }
        if (option == null || !option.isValid()) {
            NimLog.error(getLogTag(), functionName + " option is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The tag option becomes a SparseValueMap packet body, wrapped in GetMemberByTagRequest.
        SparseValueMap packetData = ChatroomPacketBuilder.buildTagMemberOption(option);
        sendRequest(new GetMemberByTagRequest(packetData));
    }

    @Override
    public void getMemberCountByTag(String tag, V2NIMSuccessCallback<Long> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "getMemberCountByTag";
        if (!checkValid(functionName)) {
            return;
        }
        // A null or empty tag is rejected, since a count needs a tag to query.
        if (TextUtils.isEmpty(tag)) {
            NimLog.error(getLogTag(), functionName + " tag is null or empty");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        sendRequest(new QueryTagMemberCountRequest(tag));
    }

    @Override
    public void updateChatroomLocationInfo(V2NIMChatroomLocationConfig locationConfig, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "updateChatroomLocationInfo";
        if (!checkValid(functionName)) {
            return;
        }
        if (locationConfig == null || !locationConfig.isValid()) {
            NimLog.error(getLogTag(), functionName + " option is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The location config is validated by its own isValid, then converted to packet form by
        // ChatroomPacketBuilder.
        sendRequest(new UpdateLocationRequest(ChatroomPacketBuilder.buildLocationConfig(locationConfig)));
    }

    @Override
    public void updateChatroomTags(V2NIMChatroomTagsUpdateParams updateParams, V2NIMSuccessCallback<Void> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "updateChatroomTags";
        if (!checkValid(functionName)) {
            return;
        }
        if (updateParams == null || !updateParams.isValid()) {
            NimLog.error(getLogTag(), functionName + " updateParams is null");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Tag changes are packed into a single SparseValueMap for UpdateChatRoomTagRequest.
        SparseValueMap packetData = ChatroomPacketBuilder.buildTagsUpdate(updateParams);
        sendRequest(new UpdateChatRoomTagRequest(packetData));
    }

    @Override
    public void getMessageListByTag(V2NIMChatroomTagMessageOption option, V2NIMSuccessCallback<List<V2NIMChatroomMessage>> onSuccess, V2NIMFailureCallback onFailure) {
        String functionName = "getMessageListByTag";
        if (!checkValid(functionName)) {
            return;
        }
        if (option == null || !option.isValid()) {
            NimLog.error(getLogTag(), functionName + " option is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Same flow as getMemberListByTag, but the option is packed for a message query instead of
        // a member query.
        SparseValueMap packetData = ChatroomPacketBuilder.buildTagMessageOption(option);
        sendRequest(new GetMessagesByTagsRequest(packetData));
    }

    @Override
    public void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser) {
        // Null parsers are ignored without logging. Because of the equals-based contains check,
        // registering the same parser again does nothing and does not move it to the front.
        if (parser == null) {
            return;
        }
        if (customAttachmentParsers.contains(parser)) {
            return;
        }
        // newest parser is tried first
        customAttachmentParsers.addFirst(parser);
        // Without a core the parser is only kept in the deque; setChatroomCore later pushes the
        // whole deque.
        if (chatroomCore != null) {
            chatroomCore.setAttachmentParsers(customAttachmentParsers);
        }
    }

    @Override
    public void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser) {
        if (parser == null) {
            return;
        }
        // Removing a parser that was never registered leaves the deque as it was, but the core is
        // still handed the deque again.
        customAttachmentParsers.remove(parser);
        if (chatroomCore != null) {
            chatroomCore.setAttachmentParsers(customAttachmentParsers);
        }
    }

    @Override
    public void setChatroomCore(V2ChatroomCore chatroomCore) {
        // super runs first, so the inherited chatroomCore is set before the parsers are pushed; a
        // null core skips the push and the parsers stay only in this service.
        super.setChatroomCore(chatroomCore);
        if (chatroomCore != null) {
            chatroomCore.setAttachmentParsers(customAttachmentParsers);
        }
    }

    @Override
    public void addChatroomListener(V2NIMChatroomListener listener) {
        String functionName = "addChatroomListener";
        // Guarded by checkV2Mode rather than checkValid; on failure it only logs, and there is no
        // error reply.
        if (!checkV2Mode("V2NIMChatroomService", functionName)) {
            NimLog.error(getLogTag(), functionName + " checkV2ModeValid failed");
            return;
        }
        if (listener == null) {
            return;
        }

        // Listeners are stored under getRoomId(), tying them to this service's room; a null
        // listener is dropped silently.
        ChatroomNotificationCenter.addListener(getRoomId(), listener);
    }

    @Override
    public void removeChatroomListener(V2NIMChatroomListener listener) {
        String functionName = "removeChatroomListener";
        if (!checkV2Mode("V2NIMChatroomService", functionName)) {
            NimLog.error(getLogTag(), functionName + " checkV2ModeValid failed");
            return;
        }
        if (listener == null) {
            return;
        }

        // Removal uses the same getRoomId() key as addChatroomListener, so it finds only listeners
        // added under that room id.
        ChatroomNotificationCenter.removeListener(getRoomId(), listener);
    }
}
