package com.netease.nimlib.user;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.user.GetUserInfoRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.user.GetUserInfoResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Fetches profiles from the server, stores them and reports them to observeUserInfoUpdate; the
 * transaction, when given, gets the code and the profiles.
 */
public final class UserInfoFetcher {

    private UserInfoFetcher() {
    }

    public static boolean isMissing(String account) {
        return UserInfoDBHelper.queryUserInfo(account) == null;
    }

    public static void fetch(List<String> accounts) {
        fetch(accounts, (Transaction) null);
    }

    public static void fetch(List<String> accounts, final Transaction transaction) {
        fetch(accounts, transaction, null);
    }

    /**
     * As fetch with a transaction, for a caller inside the SDK that goes on once the profiles are
     * stored: the callback gets the code and the profiles fetched.
     */
    public static void fetch(List<String> accounts, final RequestCallbackWrapper<List<NimUserInfoImpl>> callback) {
        fetch(accounts, null, callback);
    }

    private static void fetch(List<String> accounts, final Transaction transaction,
                              final RequestCallbackWrapper<List<NimUserInfoImpl>> callback) {
        RequestDispatcher.getInstance().send(new RequestTask(new GetUserInfoRequest(accounts)) {
            @Override
            public void onResponse(Response response) {
                List<NimUserInfoImpl> users = new ArrayList<>();
                if (response.isSuccess() && response instanceof GetUserInfoResponse) {
                    for (SparseValueMap property : ((GetUserInfoResponse) response).getUsers()) {
                        users.add(NimUserInfoImpl.fromProperty(property));
                    }
                    UserInfoDBHelper.saveUserInfo(users);
                    TransactionManager.notifyObservers(UserServiceObserve.class.getSimpleName() + "/observeUserInfoUpdate", users);
                }
                if (transaction != null) {
                    transaction.setResultCode(response.getResCode()).setResult(users).submit();
                }
                if (callback != null) {
                    callback.onResult(response.getResCode(), users, null);
                }
            }
        });
    }

    /**
     * Fetches the profiles of accounts for a V2 call and answers it with the profiles of every
     * account of requested that is known, in that order: the ones given as local and the fetched
     * ones (as V2NIMUser when v2 is set). A failed fetch answers with its code.
     */
    public static void fetch(List<String> accounts, final com.netease.nimlib.invoke.Transaction transaction, final boolean v2,
                             final List<NimUserInfoImpl> local, final List<String> requested) {
        if (accounts.isEmpty()) {
            transaction.withSuccessReply(order(new ArrayList<NimUserInfoImpl>(), local, requested, v2)).dispatch();
            return;
        }
        RequestDispatcher.getInstance().send(new RequestTask(new GetUserInfoRequest(accounts)) {
            @Override
            public void onResponse(Response response) {
                if (!response.isSuccess() || !(response instanceof GetUserInfoResponse)) {
                    transaction.withCode(response.getResCode()).dispatch();
                    return;
                }
                List<NimUserInfoImpl> users = new ArrayList<>();
                for (SparseValueMap property : ((GetUserInfoResponse) response).getUsers()) {
                    users.add(NimUserInfoImpl.fromProperty(property));
                }
                UserInfoDBHelper.saveUserInfo(users);
                TransactionManager.notifyObservers(UserServiceObserve.class.getSimpleName() + "/observeUserInfoUpdate", users);
                transaction.withSuccessReply(order(users, local, requested, v2)).dispatch();
            }
        });
    }

    private static List<Object> order(List<NimUserInfoImpl> fetched, List<NimUserInfoImpl> local, List<String> requested, boolean v2) {
        Map<String, NimUserInfoImpl> byAccount = new HashMap<>();
        if (local != null) {
            for (NimUserInfoImpl user : local) {
                byAccount.put(user.getAccount(), user);
            }
        }
        for (NimUserInfoImpl user : fetched) {
            byAccount.put(user.getAccount(), user);
        }
        List<Object> result = new ArrayList<>();
        for (String account : new LinkedHashSet<>(requested)) {
            NimUserInfoImpl user = byAccount.get(account);
            if (user != null) {
                result.add(v2 ? user.toV2NIMUser() : user);
            }
        }
        return result;
    }
}
