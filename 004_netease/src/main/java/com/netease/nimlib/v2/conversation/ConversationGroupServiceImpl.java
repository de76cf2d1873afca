/*
 * Implements conversation-group operations. Each data call passes the readiness check, validates
 * its arguments and logs them. It then builds one protocol request for the operation, sets the
 * current transaction on it and sends it through RequestDispatcher. Argument failures are reported
 * with INVALID_PARAMETER through failWithCode and stop the call before anything is sent. The
 * listener methods take a different path: they check V2 mode and whether cloud conversations are
 * enabled in NimConfig, only log a warning when a check fails, and otherwise register or
 * unregister with ConversationGroupNotificationCenter.
 */
package com.netease.nimlib.v2.conversation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupResult;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.v2.dispatch.ConversationGroupNotificationCenter;
import com.netease.nimlib.v2.protocol.request.ConversationGroupCreateRequest;
import com.netease.nimlib.v2.protocol.request.ConversationGroupGetRequest;
import com.netease.nimlib.v2.protocol.request.ConversationGroupListByIdsRequest;
import com.netease.nimlib.v2.protocol.request.ConversationGroupListRequest;
import com.netease.nimlib.v2.protocol.request.ConversationGroupRemoveResponse;
import com.netease.nimlib.v2.protocol.request.ConversationGroupUpdateRequest;
import com.netease.nimlib.v2.protocol.request.ConversationIdRequest;
import com.netease.nimlib.v2.protocol.request.DeleteConversationResponse;

import java.util.List;

public class ConversationGroupServiceImpl extends BaseV2Service implements V2NIMConversationGroupService {

    @Override
    public void createConversationGroup(@NonNull String name, String serverExtension, List<String> conversationIds,
                                        V2NIMSuccessCallback<V2NIMConversationGroupResult> callback, V2NIMFailureCallback resultCallback) {
        final String methodName = "createConversationGroup";
        // checkConversationReady returns true when the call must stop, so the bare return follows
        // a true result. This is the reverse sense of checkV2ModeAndLogin, which returns false to
        // stop.
        if (checkConversationReady(methodName))
            return;

        // TextUtils.isEmpty rejects both null and "". serverExtension and conversationIds are not
        // checked and reach the request as given, null included.
        if (TextUtils.isEmpty(name)) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, name is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name is empty");
            return;
        }

        NimLog.info("V2NIMConversationGroupService", methodName + " name:" + name + " serverExtension:" + serverExtension + " conversationIds:" + conversationIds);

        // Name, extension and the optional initial conversation IDs all go into one request, so
        // the group is created together with its members.
        ConversationGroupCreateRequest request = new ConversationGroupCreateRequest(name, serverExtension, conversationIds);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }


    @Override
    public void deleteConversationGroup(@NonNull String groupId, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback resultCallback) {
        final String methodName = "deleteConversationGroup";
        if (checkConversationReady(methodName))
            return;

        // Only the group ID is needed, and a null or empty ID fails before a request is built.
        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, groupId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }

        NimLog.info("V2NIMConversationGroupService", methodName + " groupId:" + groupId);

        // The delete request is a DeleteConversationResponse built from the group ID alone.
        DeleteConversationResponse request = new DeleteConversationResponse(groupId);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void updateConversationGroup(@NonNull String groupId, String name, String serverExtension, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback resultCallback) {
        final String methodName = "updateConversationGroup";
        if (checkConversationReady(methodName))
            return;

        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, groupId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }

        // At least one of name and serverExtension must be non-null; with both null there is
        // nothing to send.
        if (name == null && serverExtension == null) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, name and serverExtension are null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name and serverExtension are null");
            return;
        }

        // A non-null name must also be non-empty, while serverExtension may be "". For example,
        // name=null with serverExtension="" passes, but name="" fails here even when an extension
        // is set.
        if (name != null && name.isEmpty()) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, name cannot be empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name cannot be empty");
            return;
        }

        NimLog.info("V2NIMConversationGroupService", methodName + " groupId:" + groupId + " name:" + name + " serverExtension:" + serverExtension);

        // Null fields are passed to the request unchanged.
        ConversationGroupUpdateRequest request = new ConversationGroupUpdateRequest(groupId, name, serverExtension);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }


    @Override
    public void addConversationsToGroup(@NonNull String groupId, @NonNull List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback resultCallback) {
        final String methodName = "addConversationsToGroup";
        if (checkConversationReady(methodName))
            return;

        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, groupId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }

        // The null check covers callers that ignore the @NonNull hint. An empty list also fails,
        // so every sent request names at least one conversation.
        if (conversationIds == null || conversationIds.isEmpty()) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, conversationIds is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }

        NimLog.info("V2NIMConversationGroupService", methodName + " groupId:" + groupId + " conversationIds:" + conversationIds);

        // ConversationIdRequest carries the group ID and the conversations to add.
        ConversationIdRequest request = new ConversationIdRequest(groupId, conversationIds);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }


    @Override
    public void removeConversationsFromGroup(@NonNull String groupId, @NonNull List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback resultCallback) {
        final String methodName = "removeConversationsFromGroup";
        if (checkConversationReady(methodName))
            return;

        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, groupId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }

        // Removal follows the same rule as adding: a non-empty group ID and at least one
        // conversation ID.
        if (conversationIds == null || conversationIds.isEmpty()) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, conversationIds is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }

        NimLog.info("V2NIMConversationGroupService", methodName + " groupId:" + groupId + " conversationIds:" + conversationIds);

        // The removal request is a ConversationGroupRemoveResponse, built from the same two
        // arguments as the add request.
        ConversationGroupRemoveResponse request = new ConversationGroupRemoveResponse(groupId, conversationIds);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }


    @Override
    public void getConversationGroup(@NonNull String groupId, V2NIMSuccessCallback<V2NIMConversationGroup> callback, V2NIMFailureCallback resultCallback) {
        final String methodName = "getConversationGroup";
        if (checkConversationReady(methodName))
            return;

        // A null or empty group ID fails with INVALID_PARAMETER before the get request is built.
        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, groupId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }

        NimLog.info("V2NIMConversationGroupService", methodName + " groupId:" + groupId);

        ConversationGroupGetRequest request = new ConversationGroupGetRequest(groupId);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }


    @Override
    public void getConversationGroupList(V2NIMSuccessCallback<List<V2NIMConversationGroup>> callback, V2NIMFailureCallback resultCallback) {
        final String methodName = "getConversationGroupList";
        if (checkConversationReady(methodName))
            return;

        // This call takes no arguments, so only the readiness check can stop it.
        NimLog.info("V2NIMConversationGroupService", methodName);

        ConversationGroupListRequest request = new ConversationGroupListRequest();
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }


    @Override
    public void getConversationGroupListByIds(@NonNull List<String> groupIds, V2NIMSuccessCallback<List<V2NIMConversationGroup>> callback, V2NIMFailureCallback resultCallback) {
        final String methodName = "getConversationGroupListByIds";
        if (checkConversationReady(methodName))
            return;

        // Null and empty ID lists fail here. Duplicate or empty IDs inside the list are not
        // checked and go to the request as given.
        if (groupIds == null || groupIds.isEmpty()) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " failed, groupIds is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupIds is empty");
            return;
        }

        NimLog.info("V2NIMConversationGroupService", methodName + " groupIds:" + groupIds);

        ConversationGroupListByIdsRequest request = new ConversationGroupListByIdsRequest(groupIds);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }


    @Override
    public void addConversationGroupListener(@NonNull V2NIMConversationGroupListener listener) {
        final String methodName = "addConversationGroupListener";
        // Listener calls never report failure to the caller. Each check only logs a warning and
        // returns, since these methods take no callback.
        if (!checkV2Mode("V2NIMConversationGroupService", methodName)) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " checkV2ModeValid failed");
            return;
        }

        if (!NimConfig.isConversationEnabled()) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " enableV2CloudConversation not enable");
            return;
        }

        // The null check comes after the mode and configuration checks. A null listener with
        // conversations disabled therefore logs the configuration warning instead.
        if (listener == null) {
            NimLog.warn("V2NIMConversationGroupService", "addConversationGroupListener listener is null");
            return;
        }

        // The boolean from the notification center is only logged, not returned.
        boolean result = ConversationGroupNotificationCenter.addListener(listener);
        NimLog.info("V2NIMConversationGroupService", "addConversationGroupListener listener:" + listener + " result:" + result);
    }

    @Override
    public void removeConversationGroupListener(@NonNull V2NIMConversationGroupListener listener) {
        final String methodName = "removeConversationGroupListener";
        if (!checkV2Mode("V2NIMConversationGroupService", methodName)) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " checkV2ModeValid failed");
            return;
        }

        if (!NimConfig.isConversationEnabled()) {
            NimLog.warn("V2NIMConversationGroupService", methodName + " enableV2CloudConversation not enable");
            return;
        }

        if (listener == null) {
            NimLog.warn("V2NIMConversationGroupService", "removeConversationGroupListener listener is null");
            return;
        }

        // Removal mirrors addition, with the same three checks in the same order, and its result
        // is also only logged.
        boolean result = ConversationGroupNotificationCenter.removeListener(listener);
        NimLog.info("V2NIMConversationGroupService", "removeConversationGroupListener listener:" + listener + " result:" + result);
    }
}
