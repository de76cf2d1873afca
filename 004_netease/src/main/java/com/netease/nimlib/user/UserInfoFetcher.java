package com.netease.nimlib.user;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.user.GetUserInfoRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.user.GetUserInfoResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import java.util.ArrayList;
import java.util.List;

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
        fetch(accounts, null);
    }

    public static void fetch(List<String> accounts, final Transaction transaction) {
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
            }
        });
    }
}
