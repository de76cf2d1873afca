/*
 * Exposes conversation-group operations and listener registration: create, delete and update a
 * group, add or remove its conversations, and query one group, all groups or several groups. Each
 * operation method first asks checkDisabled whether to stop. It then validates its arguments, and
 * on a bad one logs a warning and calls callFailure with the invalid-parameter code. Otherwise it
 * builds the matching request object, attaches a fresh context from createContext() and hands the
 * request to the RequestExecutor singleton, returning right after. Listener methods use a
 * different gate, the V2 mode check plus the cloud-conversation switch in NimConfig, and then
 * delegate to ConversationGroupNotificationCenter.
 */
package com.netease.nimlib.coexist.v2.remote;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.biz.RequestExecutor;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupResult;
import com.netease.nimlib.coexist.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.coexist.v2.notification.ConversationGroupNotificationCenter;
import com.netease.nimlib.coexist.v2.request.AddConversationsToGroupRequest;
import com.netease.nimlib.coexist.v2.request.CreateConversationGroupRequest;
import com.netease.nimlib.coexist.v2.request.DeleteConversationGroupRequest;
import com.netease.nimlib.coexist.v2.request.GetConversationGroupListByIdsRequest;
import com.netease.nimlib.coexist.v2.request.GetConversationGroupListRequest;
import com.netease.nimlib.coexist.v2.request.GetConversationGroupRequest;
import com.netease.nimlib.coexist.v2.request.RemoveConversationsFromGroupRequest;
import com.netease.nimlib.coexist.v2.request.UpdateConversationGroupRequest;

import java.util.List;

/**
 * 会话分组服务接口实现
 */
public class ConversationGroupServiceImpl extends BaseService implements V2NIMConversationGroupService {

    /**
     * Every log call in this class uses this one tag, so all its warnings and debug lines can be
     * filtered together.
     */
    private static final String TAG = "V2NIMConversationGroupService";

    @Override
    public void createConversationGroup(@NonNull String name, String serverExtension, List<String> conversationIds, V2NIMSuccessCallback<V2NIMConversationGroupResult> success, V2NIMFailureCallback failure) {
        String methodName = "createConversationGroup";
        // checkDisabled is consulted before any validation, so when it returns true the call ends
        // with no parameter check, no log line from this method and no request. Every operation
        // method here starts the same way.
        if (checkDisabled(methodName)) {
            return;
        }
        // Only the name is required. TextUtils.isEmpty treats both null and "" as empty, so either
        // value stops here despite the @NonNull annotation, which is not enforced at run time.
        if (TextUtils.isEmpty(name)) {
            NimLog.warn(TAG, methodName + " failed, name is empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name is empty");
            return;
        }

        // serverExtension and conversationIds are not checked, so nulls pass straight into the
        // request. For example, name "Work" with a null extension and a null list still builds and
        // executes a request.
        NimLog.debug(TAG, methodName + " name:" + name + " serverExtension:" + serverExtension + " conversationIds:" + conversationIds);
        CreateConversationGroupRequest request = new CreateConversationGroupRequest(name, serverExtension, conversationIds);
        // A context is created only after all checks pass, so rejected calls never create one.
        request.setContext(createContext());
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void deleteConversationGroup(@NonNull String groupId, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        String methodName = "deleteConversationGroup";
        if (checkDisabled(methodName)) {
            return;
        }
        // The groupId rule is the same in delete, update, add, remove and get: null or "" fails
        // before any request exists.
        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn(TAG, methodName + " failed, groupId is empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }

        NimLog.debug(TAG, methodName + " groupId:" + groupId);
        DeleteConversationGroupRequest request = new DeleteConversationGroupRequest(groupId);
        request.setContext(createContext());
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void updateConversationGroup(@NonNull String groupId, String name, String serverExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        String methodName = "updateConversationGroup";
        if (checkDisabled(methodName)) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn(TAG, methodName + " failed, groupId is empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }
        // An update must change something, so at least one of name and serverExtension has to be
        // non-null. Trace: name null with serverExtension "" passes this check and the next,
        // giving a request that changes only the extension. Name "" with any extension fails at
        // the next check.
        if (name == null && serverExtension == null) {
            NimLog.warn(TAG, methodName + " failed, name and serverExtension are null");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name and serverExtension are null");
            return;
        }
        // A name that is given may not be empty, while serverExtension has no such rule, so an
        // empty extension is accepted.
        if (name != null && name.isEmpty()) {
            NimLog.warn(TAG, methodName + " failed, name cannot be empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name cannot be empty");
            return;
        }

        NimLog.debug(TAG, methodName + " groupId:" + groupId + " name:" + name + " serverExtension:" + serverExtension);
        UpdateConversationGroupRequest request = new UpdateConversationGroupRequest(groupId, name, serverExtension);
        request.setContext(createContext());
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void addConversationsToGroup(@NonNull String groupId, @NonNull List<String> conversations, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> success, V2NIMFailureCallback failure) {
        String methodName = "addConversationsToGroup";
        if (checkDisabled(methodName)) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn(TAG, methodName + " failed, groupId is empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }
        // Only a null or empty list is rejected. The ids inside, including blank ids or
        // duplicates, reach AddConversationsToGroupRequest unchecked.
        if (conversations == null || conversations.isEmpty()) {
            NimLog.warn(TAG, methodName + " failed, conversationIds is empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }

        NimLog.debug(TAG, methodName + " groupId:" + groupId + " conversationIds:" + conversations);
        AddConversationsToGroupRequest request = new AddConversationsToGroupRequest(groupId, conversations);
        request.setContext(createContext());
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void removeConversationsFromGroup(@NonNull String groupId, @NonNull List<String> conversations, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> success, V2NIMFailureCallback failure) {
        String methodName = "removeConversationsFromGroup";
        if (checkDisabled(methodName)) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn(TAG, methodName + " failed, groupId is empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }
        // The list rule matches addConversationsToGroup, including the message text that names
        // conversationIds.
        if (conversations == null || conversations.isEmpty()) {
            NimLog.warn(TAG, methodName + " failed, conversationIds is empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }

        NimLog.debug(TAG, methodName + " groupId:" + groupId + " conversationIds:" + conversations);
        RemoveConversationsFromGroupRequest request = new RemoveConversationsFromGroupRequest(groupId, conversations);
        request.setContext(createContext());
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void getConversationGroup(@NonNull String groupId, V2NIMSuccessCallback<V2NIMConversationGroup> success, V2NIMFailureCallback failure) {
        String methodName = "getConversationGroup";
        if (checkDisabled(methodName)) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            NimLog.warn(TAG, methodName + " failed, groupId is empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }

        NimLog.debug(TAG, methodName + " groupId:" + groupId);
        GetConversationGroupRequest request = new GetConversationGroupRequest(groupId);
        request.setContext(createContext());
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void getConversationGroupList(V2NIMSuccessCallback<List<V2NIMConversationGroup>> success, V2NIMFailureCallback failure) {
        String methodName = "getConversationGroupList";
        if (checkDisabled(methodName)) {
            return;
        }

        NimLog.debug(TAG, methodName);
        // The full-list query takes no arguments, so the disabled check is its only guard before
        // the request is built.
        GetConversationGroupListRequest request = new GetConversationGroupListRequest();
        request.setContext(createContext());
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void getConversationGroupListByIds(@NonNull List<String> groupIds, V2NIMSuccessCallback<List<V2NIMConversationGroup>> success, V2NIMFailureCallback failure) {
        String methodName = "getConversationGroupListByIds";
        if (checkDisabled(methodName)) {
            return;
        }
        // Only the emptiness of the list is checked; individual group ids pass through as given.
        if (groupIds == null || groupIds.isEmpty()) {
            NimLog.warn(TAG, methodName + " failed, groupIds is empty");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupIds is empty");
            return;
        }

        NimLog.debug(TAG, methodName + " groupIds:" + groupIds);
        GetConversationGroupListByIdsRequest request = new GetConversationGroupListByIdsRequest(groupIds);
        request.setContext(createContext());
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void addConversationGroupListener(@NonNull V2NIMConversationGroupListener listener) {
        String methodName = "addConversationGroupListener";
        // Registration is gated by checkV2ModeValid and then the cloud-conversation switch. Either
        // failure only logs a warning and returns, and since this method has no callback, the
        // caller is not told.
        if (!checkV2ModeValid(TAG, methodName)) {
            NimLog.warn(TAG, methodName + " checkV2ModeValid failed");
            return;
        }
        if (!NimConfig.isEnableV2CloudConversation()) {
            NimLog.warn(TAG, methodName + " enableV2CloudConversation not enable");
            return;
        }
        // A null check is still needed because @NonNull is only an annotation; a null listener is
        // dropped with a warning.
        if (listener == null) {
            NimLog.warn(TAG, "addConversationGroupListener listener is null");
            return;
        }
        // The boolean from the notification center only goes to the debug log, so the caller
        // cannot learn whether the listener was actually added.
        boolean ret = ConversationGroupNotificationCenter.addListener(listener);
        NimLog.debug(TAG, "addConversationGroupListener listener:" + listener + " result:" + ret);
    }

    @Override
    public void removeConversationGroupListener(@NonNull V2NIMConversationGroupListener listener) {
        String methodName = "removeConversationGroupListener";
        // Removal applies the same two gates as adding. A listener registered while cloud
        // conversation was enabled therefore stays registered if the switch reports disabled at
        // removal time.
        if (!checkV2ModeValid(TAG, methodName)) {
            NimLog.warn(TAG, methodName + " checkV2ModeValid failed");
            return;
        }
        if (!NimConfig.isEnableV2CloudConversation()) {
            NimLog.warn(TAG, methodName + " enableV2CloudConversation not enable");
            return;
        }
        if (listener == null) {
            NimLog.warn(TAG, "removeConversationGroupListener listener is null");
            return;
        }
        // As with adding, the removal result is logged only.
        boolean ret = ConversationGroupNotificationCenter.removeListener(listener);
        NimLog.debug(TAG, "removeConversationGroupListener listener:" + listener + " result:" + ret);
    }
}
