/*
 * Implements the user service: profile reads, updating your own profile, adding to and removing
 * from the block list, block checks, local search and listener registration. Each callback-style
 * method first passes checkV2ModeAndLogin and then validates its arguments. It then either
 * dispatches an error or success reply on currentTransaction() at once, or hands that transaction
 * to a request sent through RequestDispatcher or to UserInfoFetcher, which replies later. The
 * synchronous variants instead return a V2NIMSyncResult holding either an error or a value built
 * from the local database. Profile lookups cap account lists at 500.
 */
package com.netease.nimlib.v2.user;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.user.BlackListRequest;
import com.netease.nimlib.biz.request.user.UpdateUserInfoRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.observer.V2ListenerManager;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.user.option.V2NIMUserSearchOption;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;
import com.netease.nimlib.user.UserDBHelper;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserInfoFetcher;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.conversation.BaseV2Service;
import com.netease.nimlib.v2.user.info.UserInfoImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserServiceImpl extends BaseV2Service implements V2NIMUserService {

    @Override
    public void getUserList(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> successCallback, V2NIMFailureCallback failureCallback) {
        // A false result ends the call here, before any argument is checked.
        if (!checkV2ModeAndLogin("getUserList")) return;

        // Null and empty lists are both rejected with INVALID_PARAMETER, and the list itself is
        // printed into the message.
        if (CollectionUtils.isEmpty(accountIds)) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds)
                    .dispatch();
            return;
        }
        // At most 500 accounts per call: 500 passes and 501 is rejected. Duplicates count toward
        // the limit, because the check uses the raw list size.
        if (accountIds.size() > 500) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds.size() > 500,current size = " + accountIds.size())
                    .dispatch();
            return;
        }

        // The set drops duplicates, so [a, a, b] becomes {a, b}. Accounts found locally are then
        // removed, leaving only those to ask the server for.
        Set<String> accountIdsNeedToQuery = new HashSet<>(accountIds);
        List<NimUserInfoImpl> userInfos = UserInfoDBHelper.queryUserInfo(accountIds);
        for (NimUserInfoImpl userInfo : userInfos) {
            accountIdsNeedToQuery.remove(userInfo.getAccount());
        }
        // Example: a request for [a, b, c] with only a stored locally gives userInfos [a] and a
        // fetch of b and c. The local results and the original request list go to the fetcher
        // along with the transaction. The HashSet gives the fetched ids no particular order.
        UserInfoFetcher.fetch(new ArrayList<>(accountIdsNeedToQuery), currentTransaction(), true, userInfos, accountIds);
    }

    /**
     * Synchronous single lookup in the local database only, with no server request. A login
     * failure, an empty id and an account not in the database each return an error result rather
     * than throwing.
     */
    @Override
    public V2NIMSyncResult<V2NIMUser> getUserInfo(String accountId) {
        String methodName = "getUserInfo";
        V2NIMError error = createV2ModeAndLoginError(methodName);
        if (error != null) {
            NimLog.error("V2NIMUserService", methodName + " isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (TextUtils.isEmpty(accountId)) {
            V2NIMErrorImpl paramError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId is empty");
            return new V2NIMSyncResult<>(paramError);
        }
        NimUserInfoImpl userInfo = UserInfoDBHelper.queryUserInfo(accountId);
        if (userInfo == null) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(),
                    V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getDescription()));
        }
        UserInfoImpl user = userInfo.toV2NIMUser();
        return new V2NIMSyncResult<>(user);
    }

    /**
     * Synchronous counterpart of the callback getUserList, with the same empty and 500 checks. It
     * reads only the local database, so accounts not stored locally are not fetched.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMUser>> getUserList(List<String> accountIds) {
        String methodName = "getUserList";
        V2NIMError error = createV2ModeAndLoginError(methodName);
        if (error != null) {
            NimLog.error("V2NIMUserService", methodName + " isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            V2NIMErrorImpl paramError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds);
            return new V2NIMSyncResult<>(paramError);
        }
        if (accountIds.size() > 500) {
            V2NIMErrorImpl paramError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "accountIds.size() > 500,current size = " + accountIds.size());
            return new V2NIMSyncResult<>(paramError);
        }
        List<V2NIMUser> users = CollectionUtils.map(UserInfoDBHelper.queryUserInfo(accountIds), true, NimUserInfoImpl::toV2NIMUser);
        return new V2NIMSyncResult<>(users);
    }

    @Override
    public void getUserListFromCloud(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> successCallback,
                                     V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getUserListFromCloud")) return;

        if (CollectionUtils.isEmpty(accountIds)) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds)
                    .dispatch();
            return;
        }
        if (accountIds.size() > 500) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds.size() > 500,current size = " + accountIds.size())
                    .dispatch();
            return;
        }
        // Unlike getUserList, this skips the local database and asks the server for every
        // requested account. It passes null where getUserList passes the users found locally.
        UserInfoFetcher.fetch(accountIds, currentTransaction(), true, null, accountIds);
    }

    @Override
    public void updateSelfUserProfile(V2NIMUserUpdateParams params, V2NIMSuccessCallback<Void> successCallback,
                                      V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("updateSelfUserProfile")) return;

        if (params == null) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "updateParams == null")
                    .dispatch();
            return;
        }
        // Builds a tag-to-value map for the request. Tag 1 always holds the logged-in account from
        // NimConfig, so the request names the caller's own account.
        SparseValueMap reader = new SparseValueMap();
        reader.put(1, NimConfig.getAccount());

        // Each field is put only when non-null, so the request carries just the supplied fields.
        // An empty string is non-null and is still sent. Gender is put as its int value.
        if (params.getAvatar() != null) reader.put(4, params.getAvatar());
        if (params.getBirthday() != null) reader.put(8, params.getBirthday());
        if (params.getEmail() != null) reader.put(7, params.getEmail());
        if (params.getSign() != null) reader.put(5, params.getSign());
        if (params.getGender() != null) reader.put(6, params.getGender().intValue());
        if (params.getMobile() != null) reader.put(9, params.getMobile());
        if (params.getName() != null) reader.put(3, params.getName());
        if (params.getServerExtension() != null) reader.put(10, params.getServerExtension());

        UpdateUserInfoRequest request = new UpdateUserInfoRequest(reader);
        // The transaction travels with the request instead of being dispatched here, so this
        // method returns before any reply arrives.
        request.setTransaction(currentTransaction());
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void addUserToBlockList(String accountId, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("addUserToBlockList")) return;

        if (TextUtils.isEmpty(accountId)) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId)
                    .dispatch();
            return;
        }
        // The boolean selects the operation: true adds here, and removeUserFromBlockList passes
        // false to the same request type.
        BlackListRequest request = new BlackListRequest(true, accountId);
        request.setTransaction(currentTransaction());
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void removeUserFromBlockList(String accountId, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("removeUserFromBlockList")) return;

        if (TextUtils.isEmpty(accountId)) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId)
                    .dispatch();
            return;
        }
        BlackListRequest request = new BlackListRequest(false, accountId);
        request.setTransaction(currentTransaction());
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void getBlockList(V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getBlockList")) return;
        // Reads the block list from the local database and replies at once; there is no server
        // call and no argument to check.
        List<String> blackList = UserDBHelper.getBlackList();
        currentTransaction()
                .setSuccessReply(blackList)
                .dispatch();
    }

    @Override
    public void checkBlock(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> successCallback,
                           V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("checkBlock")) return;

        if (CollectionUtils.isEmpty(accountIds)) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds)
                    .dispatch();
            return;
        }
        // Only emptiness is checked here, with no 500 cap. The map from the local database is
        // returned as the reply unchanged.
        Map<String, Boolean> result = UserDBHelper.queryBlackMapByAccounts(accountIds);
        currentTransaction()
                .setSuccessReply(result)
                .dispatch();
    }

    @Override
    public void searchUserByOption(V2NIMUserSearchOption searchOption, V2NIMSuccessCallback<List<V2NIMUser>> successCallback,
                                   V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("searchUserByOption")) return;

        // Three checks run in order: the option is present, the keyword is non-empty, and at least
        // one of the account id, mobile or name flags is set. With all three flags false the call
        // is rejected as INVALID_PARAMETER.
        if (searchOption == null) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null")
                    .dispatch();
            return;
        }
        if (TextUtils.isEmpty(searchOption.getKeyword())) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getKeyword isEmpty: " + searchOption)
                    .dispatch();
            return;
        }
        if (!searchOption.isSearchAccountId() && !searchOption.isSearchMobile() && !searchOption.isSearchName()) {
            currentTransaction()
                    .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "all boolean false: " + searchOption)
                    .dispatch();
            return;
        }

        // Local search only. The flags are passed in the order name, account id, mobile, which
        // differs from the order of the check above.
        List<NimUserInfoImpl> userInfos = UserInfoDBHelper.searchUinfo(searchOption.getKeyword(), searchOption.isSearchName(),
                searchOption.isSearchAccountId(), searchOption.isSearchMobile());
        // The Transformer is untyped, so transform casts each item to NimUserInfoImpl before converting
        // it.
        List<V2NIMUser> users = CollectionUtils.mapToList(userInfos, new CollectionUtils.Transformer() {
            public V2NIMUser toUser(NimUserInfoImpl userInfo) {
                return userInfo.toV2NIMUser();
            }

            @Override
            public Object transform(Object item) {
                return toUser((NimUserInfoImpl) item);
            }
        });
        currentTransaction()
                .setSuccessReply(users)
                .dispatch();
    }

    @Override
    public void addUserListener(V2NIMUserListener listener) {
        // Listeners are held by the shared V2ListenerManager, not by this service instance.
        V2ListenerManager.add(listener);
    }

    @Override
    public void removeUserListener(V2NIMUserListener listener) {
        V2ListenerManager.remove(listener);
    }
}
