/*
 * Implements the friend service. Each call validates its input and then either sends a request
 * task through RequestDispatcher or reads and writes local stores (FriendDBHelper, FriendHelper,
 * MsgDBHelper) and replies on the transaction itself. Friend list queries turn FriendInfo records
 * into FriendImpl objects, add user profiles through the asynchronous fillUserInfo, and reply
 * through replyFriendList on a transaction captured beforehand. Add-application calls branch on
 * NimConfig.useAddApplicationStore(): with the store they use FriendHelper, plus a server request
 * whose callback changes local data only after success; without it they act on AddFriend system
 * messages through MsgDBHelper.
 */
package com.netease.nimlib.v2.friend;

import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_DATABASE_READ_FAILED;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.friend.AddFriendTask;
import com.netease.nimlib.biz.request.friend.ClearAddApplicationTask;
import com.netease.nimlib.biz.request.friend.DeleteAddApplicationTask;
import com.netease.nimlib.biz.request.friend.DeleteFriendTask;
import com.netease.nimlib.biz.request.friend.SetFriendInfoTask;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.friend.FriendDBHelper;
import com.netease.nimlib.friend.FriendHelper;
import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendClearAddApplicationOption;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendSearchOption;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendSetParams;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.conversation.BaseV2Service;
import com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl;
import com.netease.nimlib.v2.friend.application.FriendImpl;
import com.netease.nimlib.v2.friend.model.FriendAddApplicationResultImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Each public method returns at once when checkV2ModeAndLogin fails. Otherwise it answers through the current
 * transaction, using setCodeAndMessage for rejected input and setSuccessReply for a success.
 */
public class FriendServiceImpl extends BaseV2Service implements V2NIMFriendService {

    /**
     * Sends a friend request, or a direct add, depending on the add mode. Checks run in this
     * order: empty account id, null params, then the current account. The reply comes from the
     * dispatched task's response, not from this method.
     */
    @Override
    public void addFriend(String accountId, V2NIMFriendAddParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("addFriend")) {
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).dispatch();
            return;
        }

        if (params == null) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params == null").dispatch();
            return;
        }

        // Adding the logged-in account itself is rejected before any request is built. accountId
        // is known to be non-empty here, so a null current account cannot match it.
        if (TextUtils.equals(accountId, NimConfig.getAccount())) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "add self: " + accountId).dispatch();
            return;
        }

        // The add mode goes out as its numeric value, and the postscript is passed on unchanged,
        // including null.
        AddFriendTask task = new AddFriendTask(accountId, params.getAddMode().getValue(), params.getPostscript());
        // The task carries the current transaction, so the response to this request is what
        // completes this call. Without it, nothing would answer the caller.
        task.setTransaction(currentTransaction());
        task.setV2(true);
        RequestDispatcher.getInstance().send(task);
    }

    /**
     * Deletes a friend through the server. Unlike addFriend, the self check runs before params is
     * looked at, and a null params is allowed.
     */
    @Override
    public void deleteFriend(String accountId, V2NIMFriendDeleteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("deleteFriend")) {
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).dispatch();
            return;
        }

        if (TextUtils.equals(accountId, NimConfig.getAccount())) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "delete self: " + accountId).dispatch();
            return;
        }

        // A null params is replaced with the builder's default, so isDeleteAlias() below always
        // has an object to read from.
        if (params == null) {
            params = V2NIMFriendDeleteParams.V2NIMFriendDeleteParamsBuilder.builder().build();
        }

        // Only the account id and the delete-alias flag are sent. Local data is updated from the
        // response, not here.
        DeleteFriendTask task = new DeleteFriendTask(accountId, params.isDeleteAlias());
        task.setTransaction(currentTransaction());
        task.setV2(true);
        RequestDispatcher.getInstance().send(task);
    }

    /**
     * Accepts a friend application by sending an AddFriendTask for the applicant. The operation
     * byte replaces an add mode.
     */
    @Override
    public void acceptAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("acceptAddApplication")) {
            return;
        }

        // The instanceof test also rejects null, because instanceof is false for a null reference.
        // Only applications of the FriendAddApplicationImpl type are accepted.
        if (!(application instanceof FriendAddApplicationImpl)) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application is invalid:" + application).dispatch();
            return;
        }

        // 3: accept the application
        AddFriendTask task = new AddFriendTask(application.getApplicantAccountId(), (byte) 3, null);
        task.setTransaction(currentTransaction());
        task.setV2(true);
        RequestDispatcher.getInstance().send(task);
    }

    /**
     * Rejects a friend application with an optional postscript. It uses the same task as accept
     * and differs only in the operation byte and the postscript.
     */
    @Override
    public void rejectAddApplication(V2NIMFriendAddApplication application, String postscript, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("rejectAddApplication")) {
            return;
        }

        // As in acceptAddApplication, this rejects null and any other V2NIMFriendAddApplication
        // type.
        if (!(application instanceof FriendAddApplicationImpl)) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application is invalid:" + application).dispatch();
            return;
        }

        // 4: reject the application
        AddFriendTask task = new AddFriendTask(application.getApplicantAccountId(), (byte) 4, postscript);
        task.setTransaction(currentTransaction());
        task.setV2(true);
        RequestDispatcher.getInstance().send(task);
    }

    /**
     * Updates a friend's alias and/or server extension on the server. Only the fields the caller
     * set are encoded into the request.
     */
    @Override
    public void setFriendInfo(String accountId, V2NIMFriendSetParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("setFriendInfo")) {
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).dispatch();
            return;
        }

        // Objects.equals gives the same result as TextUtils.equals for two strings. A non-empty id
        // equal to the current account is rejected.
        if (Objects.equals(accountId, NimConfig.getAccount())) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId can not be self: " + accountId).dispatch();
            return;
        }

        if (params == null) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params == null").dispatch();
            return;
        }

        // At least one field must be non-null. An empty string still counts as set, so an alias of
        // "" is sent and can overwrite the stored alias.
        if (params.getAlias() == null && params.getServerExtension() == null) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is invalid: " + params).dispatch();
            return;
        }

        // The account id is always written under key 4. Keys 8 and 10 are added only for fields
        // that are present. For example, alias-only params give a map with keys 4 and 8, and the
        // server extension is left out of the request.
        SparseValueMap writer = new SparseValueMap();
        writer.put(4, accountId);
        if (params.getAlias() != null) {
            writer.put(8, params.getAlias());
        }
        if (params.getServerExtension() != null) {
            writer.put(10, params.getServerExtension());
        }
        SetFriendInfoTask task = new SetFriendInfoTask(writer);
        task.setTransaction(currentTransaction());
        task.setV2(true);
        RequestDispatcher.getInstance().send(task);
    }

    /**
     * Answers entirely from local data. All friend records come from FriendDBHelper, and the user
     * service is then asked for their profiles.
     */
    @Override
    public void getFriendList(V2NIMSuccessCallback<List<V2NIMFriend>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getFriendList")) {
            return;
        }

        List<FriendInfo> friendRecords = FriendDBHelper.getFriends();

        // Captured into a final local because the fillUserInfo callback can run after this method
        // returns. The reply must go to this call's transaction.
        final TransactionImpl context = currentTransaction();

        final List<FriendImpl> convertFriends = CollectionUtils.map(friendRecords, new CollectionUtils.Transformer<FriendInfo, FriendImpl>() {
            @Override
            public FriendImpl transform(FriendInfo source) {
                return source.toV2Friend();
            }
        });

        // The Boolean result is ignored. The list is returned whether or not profiles were
        // attached, and friends without profiles are returned as they are.
        fillUserInfo(convertFriends, new CollectionUtils.Callback<Boolean>() {
            @Override
            public void callback(Boolean aBoolean) {
                replyFriendList(context, convertFriends);
            }
        });
    }

    /**
     * Attaches V2NIMUser profiles to the given friends in place, then reports through callback
     * whether profiles were applied. An empty or null list reports false at once, without calling
     * the user service.
     */
    public static void fillUserInfo(final List<FriendImpl> convertFriends, final CollectionUtils.Callback<Boolean> callback) {
        if (CollectionUtils.isEmpty(convertFriends)) {
            callback.callback(false);
            return;
        }

        // Collects the friends' account ids in list order as the single batch request to
        // getUserList.
        List<String> userIds = CollectionUtils.map(convertFriends, new CollectionUtils.Transformer<FriendImpl, String>() {
            @Override
            public String transform(FriendImpl source) {
                return source.getAccountId();
            }
        });
        NIMClient.getService(V2NIMUserService.class).getUserList(userIds, new V2NIMSuccessCallback<List<V2NIMUser>>() {
            @Override
            public void onSuccess(List<V2NIMUser> v2NIMUsers) {
                // An empty user result leaves every friend's profile untouched and reports false.
                if (CollectionUtils.isEmpty(v2NIMUsers)) {
                    callback.callback(false);
                    return;
                }

                // Users are indexed by account id, so each friend finds its profile in constant
                // time. If two users share an id, the later one wins.
                Map<String, V2NIMUser> users = new HashMap<>();
                for (V2NIMUser u : v2NIMUsers) {
                    users.put(u.getAccountId(), u);
                }

                for (FriendImpl friend : convertFriends) {
                    // A friend whose id is not in the response gets a null profile, because
                    // Map.get returns null for a missing key.
                    friend.setUserProfile(users.get(friend.getAccountId()));
                }

                callback.callback(true);
            }
        }, new V2NIMFailureCallback() {
            // A failed lookup is only logged. The callback still receives false, so callers go on
            // with friends that have no profiles.
            @Override
            public void onFailure(V2NIMError v2NIMError) {
                NimLog.error("V2NIMFriendServiceRemote", "getUserList " + v2NIMError);
                callback.callback(false);
            }
        });
    }

    /**
     * Converts the list to the interface type and dispatches it as the success reply on the given
     * transaction.
     */
    private void replyFriendList(TransactionImpl context, List<FriendImpl> sourceData) {
        // The transform returns each element unchanged. It is needed because a List<FriendImpl>
        // cannot be used as a List<V2NIMFriend> under Java generics.
        List<V2NIMFriend> resultData = CollectionUtils.map(sourceData, new CollectionUtils.Transformer<FriendImpl, V2NIMFriend>() {
            @Override
            public V2NIMFriend transform(FriendImpl source) {
                return source;
            }
        });
        context.setSuccessReply(resultData).dispatch();
    }

    /**
     * Looks up friends by id from the local database, orders them to match the input ids, fills
     * profiles, and replies.
     */
    @Override
    public void getFriendByIds(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMFriend>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getFriendByIds")) {
            return;
        }

        if (CollectionUtils.isEmpty(accountIds)) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds isEmpty").dispatch();
            return;
        }

        List<FriendImpl> converFriends = CollectionUtils.map(FriendDBHelper.queryFriendsBatch(accountIds), true, new CollectionUtils.Transformer<FriendInfo, FriendImpl>() {
            @Override
            public FriendImpl transform(FriendInfo source) {
                return source.toV2Friend();
            }
        });//查询结果

        // Indexes the found friends by account id. Ids that are not friends in the database have
        // no entry.
        Map<String, FriendImpl> mapConverFriends = new HashMap<>();
        for (FriendImpl friend : converFriends) {
            mapConverFriends.put(friend.getAccountId(), friend);
        }

        final List<FriendImpl> finalConverFriends = new ArrayList<>();
        // Ids with no record are dropped, and a repeated id repeats in the output. For example,
        // input [b, a, b] with records for a and b gives [b, a, b].
        for (String userId : accountIds) {//保证输出顺序
            if (mapConverFriends.containsKey(userId)) {
                finalConverFriends.add(mapConverFriends.get(userId));
            }
        }

        // Captured for the asynchronous fillUserInfo callback, as in getFriendList.
        final TransactionImpl context = currentTransaction();

        fillUserInfo(finalConverFriends, new CollectionUtils.Callback<Boolean>() {
            @Override
            public void callback(Boolean aBoolean) {
                replyFriendList(context, finalConverFriends);
            }
        });
    }

    /**
     * Reports, for each requested id, whether it is a friend, using only the local database.
     */
    @Override
    public void checkFriend(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("checkFriend")) {
            return;
        }

        if (CollectionUtils.isEmpty(accountIds)) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds isEmpty").dispatch();
            return;
        }

        // Every requested id starts as false, so ids with no database record are reported false.
        // Duplicate ids collapse into one map key.
        Map<String, Boolean> result = new HashMap<>();
        for (String accountId : accountIds) {
            result.put(accountId, false);
        }
        List<FriendInfo> converFriends = FriendDBHelper.queryFriendsBatch(accountIds);
        for (FriendInfo f : converFriends) {
            // A record counts as a friend only when both its relationship value and its flags
            // equal 1. A record with relationship 1 and flags 0 yields false.
            boolean isFriend = f.getRelationshipValue() == 1 && f.getFlags() == 1;
            result.put(f.getAccount(), isFriend);
        }
        currentTransaction().setSuccessReply(result).dispatch();
    }

    /**
     * Pages through friend applications in local storage using offset and limit from the option.
     */
    @Override
    public void getAddApplicationList(V2NIMFriendAddApplicationQueryOption option, V2NIMSuccessCallback<V2NIMFriendAddApplicationResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getAddApplicationList")) {
            return;
        }

        if (option == null) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").dispatch();
            return;
        }

        // one extra item is queried to find out whether more pages exist
        List<V2NIMFriendAddApplication> friendAddApplications = FriendHelper.queryFriendAddApplications(option.getType(), option.getStatus(), option.getOffset(), (option.getLimit() + 1));

        boolean finished;
        // With limit 10 and offset 20, 11 returned rows mean more pages exist: the extra row is
        // removed, finished is false, and the next offset is 30. Seven rows mean finished is true.
        if (friendAddApplications.size() <= option.getLimit()) {
            finished = true;
        } else {
            finished = false;
            friendAddApplications.remove(friendAddApplications.size() - 1);
        }

        // A finished page reports offset 0. Otherwise the next offset is the current offset plus
        // the number of rows actually returned.
        long offset = finished ? 0 : option.getOffset() + friendAddApplications.size();

        FriendAddApplicationResultImpl impl
                = new FriendAddApplicationResultImpl(friendAddApplications, offset, finished);

        currentTransaction().setSuccessReply(impl).dispatch();
    }

    /**
     * Counts unread friend applications from local data, without a server request.
     */
    @Override
    public void getAddApplicationUnreadCount(V2NIMSuccessCallback<Integer> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getAddApplicationUnreadCount")) {
            return;
        }

        int count;
        // The count comes from the application store or from distinct unread add-friend system
        // messages, depending on NimConfig.
        if (NimConfig.useAddApplicationStore()) {
            count = FriendHelper.getUnreadFriendAddApplicationCount();
        } else {
            count = MsgDBHelper.querySystemMessagesDistinctCount(SystemMessageType.AddFriend,
                    SystemMessageStatus.init, true);
        }
        // A negative count is read as a failed database read and reported as
        // V2NIM_ERROR_CODE_DATABASE_READ_FAILED. Zero is a normal success.
        if (count < 0) {
            currentTransaction().setErrorCode(V2NIM_ERROR_CODE_DATABASE_READ_FAILED).dispatch();
        } else {
            currentTransaction().setSuccessReply(count).dispatch();
        }
    }

    /**
     * Marks all friend applications read locally, either in the application store or as AddFriend
     * system messages. It then replies success without checking either result.
     */
    @Override
    public void setAddApplicationRead(V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("setAddApplicationRead")) {
            return;
        }

        if (NimConfig.useAddApplicationStore()) {
            FriendHelper.updateAllFriendAddApplicationReadStatus(true);
        } else {
            MsgDBHelper.setAllSystemMessageRead(CollectionUtils.arrayListOf(SystemMessageType.AddFriend));
        }

        currentTransaction().setSuccessReply(null).dispatch();
    }

    /**
     * Marks one application, or all of them when application is null, as read, in whichever local
     * store NimConfig selects.
     */
    @Override
    public void setAddApplicationReadEx(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("setAddApplicationReadEx")) {
            return;
        }

        // In store mode the application is passed to FriendHelper without the account checks that
        // the message branch below applies.
        if (NimConfig.useAddApplicationStore()) {
            if (application == null) {
                FriendHelper.updateAllFriendAddApplicationReadStatus(true);
            } else {
                FriendHelper.updateFriendAddApplicationReadStatus(application, true);
            }
        } else {
            if (application == null) {
                MsgDBHelper.setAllSystemMessageRead(CollectionUtils.arrayListOf(SystemMessageType.AddFriend));
            } else {
                // In message mode the application must name the current account as its applicant
                // or its recipient. Messages are looked up by owner and by the other party.
                String applicantAccountId = application.getApplicantAccountId();
                String recipientAccountId = application.getRecipientAccountId();

                if (TextUtils.isEmpty(applicantAccountId)) {
                    NimLog.warn("V2NIMFriendServiceRemote", "setAddApplicationReadEx application.applicantAccountId is empty");
                    currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.applicantAccountId is empty").dispatch();
                    return;
                }

                if (TextUtils.isEmpty(recipientAccountId)) {
                    NimLog.warn("V2NIMFriendServiceRemote", "setAddApplicationReadEx application.recipientAccountId is empty");
                    currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.recipientAccountId is empty").dispatch();
                    return;
                }

                if (!TextUtils.equals(applicantAccountId, NimConfig.getAccount()) && !TextUtils.equals(recipientAccountId, NimConfig.getAccount())) {
                    currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.applicantAccountId or application.recipientAccountId are not self").dispatch();
                    return;
                }

                String targetAccountId;
                String ownerAccountId;
                // The owner is always the current account and the target is the other party. For
                // example, applicant x and recipient me, with me logged in, give owner me and
                // target x.
                if (TextUtils.equals(applicantAccountId, NimConfig.getAccount())) {
                    ownerAccountId = applicantAccountId;
                    targetAccountId = recipientAccountId;
                } else {
                    ownerAccountId = recipientAccountId;
                    targetAccountId = applicantAccountId;
                }
                MsgDBHelper.markSystemMessageRead(ownerAccountId, SystemMessageType.AddFriend, targetAccountId);
            }
        }

        currentTransaction().setSuccessReply(null).dispatch();
    }

    /**
     * Searches local friend records by keyword over account id and/or alias, fills profiles, and
     * replies like getFriendList.
     */
    @Override
    public void searchFriendByOption(V2NIMFriendSearchOption option, V2NIMSuccessCallback<List<V2NIMFriend>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("searchFriendByOption")) {
            return;
        }

        if (option == null) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").dispatch();
            return;
        }

        if (TextUtils.isEmpty(option.getKeyword())) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getKeyword isEmpty: " + option).dispatch();
            return;
        }

        // A search with both fields disabled would match nothing, so it is rejected as invalid
        // input.
        if (!option.isSearchAccountId() && !option.isSearchAlias()) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "isSearchAccountId&isSearchAlias false: " + option).dispatch();
            return;
        }

        // FriendDBHelper.searchFriends takes the alias flag before the account id flag, the
        // reverse of the order checked above.
        List<FriendInfo> friendRecords = FriendDBHelper.searchFriends(option.getKeyword(),
                option.isSearchAlias(), option.isSearchAccountId());

        final List<FriendImpl> convertFriends = CollectionUtils.map(friendRecords, new CollectionUtils.Transformer<FriendInfo, FriendImpl>() {
            @Override
            public FriendImpl transform(FriendInfo source) {
                return source.toV2Friend();
            }
        });

        final TransactionImpl context = currentTransaction();

        fillUserInfo(convertFriends, new CollectionUtils.Callback<Boolean>() {
            @Override
            public void callback(Boolean aBoolean) {
                replyFriendList(context, convertFriends);
            }
        });
    }

    /**
     * Clears all friend applications. In store mode the server must accept the request before
     * anything local is cleared.
     */
    @Override
    public void clearAllAddApplication(V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("clearAllAddApplication")) {
            return;
        }

        final TransactionImpl context = currentTransaction();

        if (NimConfig.useAddApplicationStore()) {
            // The clear request uses the current server timestamp and the ALL type. It is run with
            // execute and a RequestCallback2, so the callback, not a task transaction, answers the
            // caller.
            ClearAddApplicationTask task = new ClearAddApplicationTask(ServerTimeHelper.getTimestamp(true), V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL.getValue());
            task.setV2(true);
            RequestDispatcher.getInstance().execute(new RequestCallback2(task) {
                @Override
                public void onResponse(Response response) {
                    // super.onResponse runs first, before this override decides how to reply.
                    super.onResponse(response);
                    // On failure the server's result code is passed on, and neither system
                    // messages nor stored applications are removed.
                    if (!response.isSuccess()) {
                        context.setCode(response.getResCode()).dispatch();
                    } else {
                        MsgDBHelper.clearSystemMessages(CollectionUtils.arrayListOf(SystemMessageType.AddFriend));
                        FriendHelper.clearAllFriendAddApplications();
                        context.setSuccessReply(null).dispatch();
                    }
                }
            });
        } else {
            // Without the application store no server request is made. Only local AddFriend system
            // messages are removed.
            MsgDBHelper.clearSystemMessages(CollectionUtils.arrayListOf(SystemMessageType.AddFriend));
            context.setSuccessReply(null).dispatch();
        }
    }

    /**
     * Clears friend applications up to the option's timestamp and of the option's type. In store
     * mode this goes through the server first.
     */
    @Override
    public void clearAllAddApplicationEx(V2NIMFriendClearAddApplicationOption option, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("clearAllAddApplicationEx")) {
            return;
        }

        final TransactionImpl context = currentTransaction();

        if (option == null) {
            context.setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").dispatch();
            return;
        }

        // Copied into final locals so the asynchronous response callback clears with exactly the
        // values the caller gave.
        final long timestamp = option.getTimestamp();
        final V2NIMFriendAddApplicationType type = option.getType();

        if (NimConfig.useAddApplicationStore()) {
            // The LEGACY type is rejected only in store mode. In message mode any type goes
            // straight to clearAddFriendSystemMessages.
            if (type == V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY) {
                context.setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "type == V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY").dispatch();
                return;
            }

            ClearAddApplicationTask task = new ClearAddApplicationTask(timestamp, type.getValue());
            task.setV2(true);
            RequestDispatcher.getInstance().execute(new RequestCallback2(task) {
                @Override
                public void onResponse(Response response) {
                    super.onResponse(response);
                    // Local messages and stored applications are cleared only after the server
                    // confirms. A failure returns its code and leaves local data intact.
                    if (!response.isSuccess()) {
                        context.setCode(response.getResCode()).dispatch();
                    } else {
                        MsgDBHelper.clearAddFriendSystemMessages(timestamp, type, NimConfig.getAccount());
                        FriendHelper.clearFriendAddApplications(timestamp, type);
                        context.setSuccessReply(null).dispatch();
                    }
                }
            });
        } else {
            MsgDBHelper.clearAddFriendSystemMessages(timestamp, type, NimConfig.getAccount());
            context.setSuccessReply(null).dispatch();
        }
    }

    /**
     * Deletes a single friend application. Input checks run in order: null, applicant, recipient,
     * self involvement, timestamp. All of them run before the store mode is consulted.
     */
    @Override
    public void deleteAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("deleteAddApplication")) {
            return;
        }

        if (application == null) {
            NimLog.warn("V2NIMFriendServiceRemote", "deleteAddApplication application == null");
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application == null").dispatch();
            return;
        }

        String applicantAccountId = application.getApplicantAccountId();
        String recipientAccountId = application.getRecipientAccountId();
        long timestamp = application.getTimestamp();

        if (TextUtils.isEmpty(applicantAccountId)) {
            NimLog.warn("V2NIMFriendServiceRemote", "deleteAddApplication application.applicantAccountId is empty");
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.applicantAccountId is empty").dispatch();
            return;
        }

        if (TextUtils.isEmpty(recipientAccountId)) {
            NimLog.warn("V2NIMFriendServiceRemote", "deleteAddApplication application.recipientAccountId is empty");
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.recipientAccountId is empty").dispatch();
            return;
        }

        // The current account must be the applicant or the recipient. An application between two
        // other accounts is rejected.
        if (!TextUtils.equals(applicantAccountId, NimConfig.getAccount()) && !TextUtils.equals(recipientAccountId, NimConfig.getAccount())) {
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.applicantAccountId or application.recipientAccountId are not self").dispatch();
            return;
        }

        // The timestamp must be positive because message mode uses it to pick which system message
        // to delete.
        if (timestamp <= 0) {
            NimLog.warn("V2NIMFriendServiceRemote", "deleteAddApplication application.timestamp is invalid");
            currentTransaction().setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.timestamp is invalid").dispatch();
            return;
        }

        if (NimConfig.useAddApplicationStore()) {
            final String serverId = application.getServerId();
            final TransactionImpl context = currentTransaction();

            // Without a server id, only the local record is deleted, with no server request, and
            // the reply is sent at once.
            if (TextUtils.isEmpty(serverId)) {
                FriendHelper.deleteFriendAddApplication(application);
                context.setSuccessReply(null).dispatch();
            } else {
                DeleteAddApplicationTask task = new DeleteAddApplicationTask(serverId);
                task.setV2(true);
                // With a server id, the server must accept the deletion before the local record
                // with that server id is removed. Otherwise the response code is returned.
                RequestDispatcher.getInstance().execute(new RequestCallback2(task) {
                    @Override
                    public void onResponse(Response response) {
                        super.onResponse(response);
                        if (!response.isSuccess()) {
                            context.setCode(response.getResCode()).dispatch();
                        } else {
                            FriendHelper.deleteFriendAddApplicationByServerId(serverId);
                            context.setSuccessReply(null).dispatch();
                        }
                    }
                });
            }
        } else {
            // In message mode the AddFriend system message is found by the other party's account
            // and the application's timestamp.
            String targetAccountId;
            if (TextUtils.equals(applicantAccountId, NimConfig.getAccount())) {
                targetAccountId = recipientAccountId;
            } else {
                targetAccountId = applicantAccountId;
            }
            MsgDBHelper.deleteSystemMessage(SystemMessageType.AddFriend, targetAccountId, timestamp);
            currentTransaction().setSuccessReply(null).dispatch();
        }
    }

    @Override
    public void addFriendListener(V2NIMFriendListener listener) {
        // Listeners go to the shared LocalTeamSync rather than to this instance.
        LocalTeamSync.addListener(listener);
    }

    @Override
    public void removeFriendListener(V2NIMFriendListener listener) {
        // Removes from the same shared LocalTeamSync registry that addFriendListener adds to.
        LocalTeamSync.removeListener(listener);
    }

}
