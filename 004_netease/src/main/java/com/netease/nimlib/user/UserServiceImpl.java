/*
 * Answers profile reads from the account's database through UserInfoDBHelper, synchronously.
 * Server fetches go through UserInfoFetcher, carrying this invocation's transaction.
 */
package com.netease.nimlib.user;

import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * User profiles: read from the account's database, fetched through UserInfoFetcher.
 */
public class UserServiceImpl extends InvocationContext implements UserService {

    @Override
    public NimUserInfo getUserInfo(String account) {
        // Gives null when no profile is stored or no database is open.
        return UserInfoDBHelper.queryUserInfo(account);
    }

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        // Accounts with no stored profile are skipped, so the list can be shorter than the
        // request. The profiles found keep the request's order.
        List<NimUserInfo> users = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo user = UserInfoDBHelper.queryUserInfo(account);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        // The fetched profiles reach the caller through the transaction from getTransaction, after
        // they are stored and sent to observers.
        UserInfoFetcher.fetch(accounts, getTransaction());
        return null;
    }
}
