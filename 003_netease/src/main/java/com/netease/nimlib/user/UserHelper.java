/*
 * Keeps user profiles and per-user mute and blacklist tags in step between the server, the local
 * database and the conversation caches. Profile fetches go either as one GetUserInfoRequest that
 * carries the caller's transaction, or, above 500 accounts, as a chain of 500-account requests
 * whose results are gathered and then answered through a RequestCallback. Profile saves first
 * refresh sender nicknames and P2P conversation names, then write to the database, then notify
 * listeners. Mute changes update the stored tag and both conversation caches (local and cloud) for
 * the matching P2P conversation, and those conversations are only rewritten and notified when
 * their flag really differs.
 */
package com.netease.nimlib.user;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.AppKeyHelper;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.request.user.GetUserInfoRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.user.GetUserInfoResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.friend.FriendHelper;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SelfUserCache;
import com.netease.nimlib.session.SenderNickCache;
import com.netease.nimlib.transaction.EventDispatcher;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.dispatch.ConversationNotificationCenter;
import com.netease.nimlib.v2.dispatch.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户信息辅助方法
 */
public class UserHelper {

    /**
     * An empty or null account is ignored. Otherwise the account is wrapped in a one-element list
     * and sent with no transaction, so no reply is dispatched from this path.
     */
    public static void fetchUser(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        List<String> accounts = new ArrayList<String>(1);
        accounts.add(account);

        fetchUsers(accounts);
    }

    public static void fetchUsers(List<String> accounts) {
        fetchUsersWithMode(accounts, null);
    }

    /**
     * Uses non-sync mode, an empty realUsers list and no realAccountIds, so the request carries
     * only the accounts to fetch.
     */
    public static void fetchUsersWithMode(List<String> accounts, TransactionImpl trans) {
        requestUsers(accounts, trans, false, new ArrayList<NimUserInfoImpl>(), null);
    }

    /**
     * 当同步回调为true时，realUsers和realAccountIds二选一传入，为保证顺序，优先使用realAccountIds
     */
    public static void requestUsers(final List<String> accounts, final TransactionImpl transaction, final boolean syncUser, final List<NimUserInfoImpl> realUsers, final List<String> realAccountIds) {
        // When there is nothing to fetch, the reply is built from realUsers alone. The result is
        // ordered by realAccountIds, and ids with no matching user are skipped. If two users share
        // an id, the later one wins. When realAccountIds is null the reply holds every user in
        // realUsers order, and with no transaction nothing is dispatched.
        if (accounts == null || accounts.isEmpty()) {
            List<V2NIMUser> users = CollectionUtils.map(realUsers, true, new CollectionUtils.Transformer<NimUserInfoImpl, V2NIMUser>() {
                @Override
                public V2NIMUser transform(NimUserInfoImpl data) {
                    return data.toV2NIMUser();
                }
            });
            Map<String, V2NIMUser> userMap = new HashMap<>();
            for (V2NIMUser user : users) {
                userMap.put(user.getAccountId(), user);
            }
            List<V2NIMUser> result = new ArrayList<>();
            if (realAccountIds != null) {
                for (String accountId : realAccountIds) {
                    if (userMap.containsKey(accountId)) {
                        result.add(userMap.get(accountId));
                    }
                }
            } else {
                result.addAll(users);
            }
            if (transaction != null) {
                transaction.setSuccessReply(result).dispatch();
            }
            return;
        }
        // Up to 500 accounts go as a single request that also carries realUsers and realAccountIds
        // for the response side. Larger lists are split into batches, so 1200 accounts become
        // batches of 500, 500 and 200.
        if (accounts.size() <= 500) {
            if (transaction == null) {
                UserInfoFetcher.fetch(accounts);
            } else {
                UserInfoFetcher.fetch(accounts, transaction, syncUser, realUsers, realAccountIds);
            }
        } else {
            queryUserBatches(accounts, new ArrayList<NimUserInfoImpl>(accounts.size()), new RequestCallback<ArrayList<NimUserInfoImpl>>() {

                @Override
                public void onSuccess(ArrayList<NimUserInfoImpl> userList) {
                    handleUsers(userList);
                }

                private void handleUsers(ArrayList<NimUserInfoImpl> userList) {
                    // Fetched users come first and realUsers are appended after them. Because the
                    // map is keyed by account id, a realUser overrides a fetched user with the
                    // same id. With realAccountIds the reply follows that order and drops ids with
                    // no user; without it the list is returned as built.
                    if (syncUser) {
                        List<V2NIMUser> users = new ArrayList<>(CollectionUtils.map(userList, new CollectionUtils.Transformer<NimUserInfoImpl, V2NIMUser>() {
                            @Override
                            public V2NIMUser transform(NimUserInfoImpl data) {
                                return data.toV2NIMUser();
                            }
                        }));
                        if (realUsers != null) {
                            for (NimUserInfoImpl realUser : realUsers) {
                                users.add(realUser.toV2NIMUser());
                            }
                        }

                        if (transaction != null) {
                            if (realAccountIds != null) {
                                Map<String, V2NIMUser> userMap = new LinkedHashMap<>();
                                for (V2NIMUser user : users) {
                                    userMap.put(user.getAccountId(), user);
                                }
                                List<V2NIMUser> result = new ArrayList<>();
                                for (String accountId : realAccountIds) {
                                    if (userMap.containsKey(accountId)) {
                                        result.add(userMap.get(accountId));
                                    }
                                }
                                transaction.setSuccessReply(result).dispatch();
                            }else {
                                transaction.setSuccessReply(users).dispatch();
                            }

                        }

                    } else {
                        // Outside sync mode the reply is the raw NimUserInfoImpl list, not V2NIMUser
                        // objects.
                        if (transaction != null) {
                            transaction.setSuccessReply(userList).dispatch();
                        }
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (transaction != null) {
                        transaction.setCode(code).dispatch();
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    // In sync mode an exception becomes the internal error code plus the exception
                    // text. Otherwise the throwable itself is attached to the transaction.
                    if (syncUser) {
                        if (transaction != null) {
                            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), exception.toString()).dispatch();
                        }
                    } else {
                        if (transaction != null) {
                            transaction.setError(exception).dispatch();
                        }
                    }
                }
            });
        }
    }

    /**
     * accounts must not be null, because its size is read here. An empty list returns without ever
     * calling the callback.
     */
    public static void fetchUsersWithCallback(List<String> accounts, RequestCallback<ArrayList<NimUserInfoImpl>> callback) {
        ArrayList<NimUserInfoImpl> userList = new ArrayList<NimUserInfoImpl>(accounts.size());

        queryUserBatches(accounts, userList, callback);
    }

    /**
     * Sends requests one batch at a time, and each successful response starts the next batch on
     * the remaining subList. Every batch appends to the shared results list, and the callback
     * fires once: onSuccess after the last batch, or onFailed at the first failing batch, with
     * later batches never sent. The subLists are views of the caller's list, so that list must not
     * change while the chain runs.
     */
    private static void queryUserBatches(final List<String> accounts, final ArrayList<NimUserInfoImpl> results, final RequestCallback<ArrayList<NimUserInfoImpl>> callback) {
        // Also ends the recursion; an empty starting list produces no callback at all.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        final boolean hasMore = accounts.size() > 500;
        List<String> fetchList = accounts.subList(0, hasMore ? 500 : accounts.size());

        GetUserInfoRequest request = new GetUserInfoRequest(fetchList);

        RequestDispatcher.getInstance().send(new RequestTask(request) {
            @Override
            public void onResponse(Response event) {
                if (event.isSuccess()) {
                    // A successful batch that returns no records adds nothing but still moves on
                    // to the next batch.
                    ArrayList<NimUserInfoImpl> userList = parseUserList((GetUserInfoResponse) event);
                    if (userList != null && !userList.isEmpty()) {
                        results.addAll(userList);
                    }

                    if (hasMore) {
                        queryUserBatches(accounts.subList(500, accounts.size()), results, callback);
                    } else {
                        if (callback != null) {
                            callback.onSuccess(results);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(event.getResCode());
                    }
                }
            }
        });
    }

    /**
     * Returns null for a failed response; otherwise one NimUserInfoImpl per user record, in record order.
     */
    private static ArrayList<NimUserInfoImpl> parseUserList(GetUserInfoResponse response) {
        if (!response.isSuccess()) {
            return null;
        }

        ArrayList<NimUserInfoImpl> users = new ArrayList<NimUserInfoImpl>();

        for (SparseValueMap record : response.getUsers()) {
            users.add(NimUserInfoImpl.fromProperty(record));
        }

        return users;
    }

    /**
     * 设置黑名单
     */
    public static void setBlackList(String account, boolean isBlack) {
        // When blacklisting, the account goes in the notify's first constructor argument; when
        // removing, it goes in the second, with null in the other slot.
        UserDBHelper.markBlackList(account, isBlack);
        EventDispatcher.notifyBlackListChanged(isBlack ? new BlackListChangedNotify(account, null) : new BlackListChangedNotify(null, account));
    }

    /**
     * 设置Mute
     */
    public static void setMute(String account, boolean mute) {
        // Compared against the in-memory cache before markMute runs, so it reflects the state
        // before this call.
        boolean isMuteChange = mute != MuteListCache.isMute(account);
        NimLog.d("UserHelper", "markMute account: " + account + ", mute: " + mute + ", isMuteChange: " + isMuteChange);
        UserDBHelper.markMute(account, mute);
        updateMuteConversation(account, mute, isMuteChange);
        // Unlike syncUserSpecialTags, this notifies even when the mute state did not change.
        EventDispatcher.notifyMuteListChanged(new MuteListChangedNotify(account, mute));
    }

    /**
     * 同步用户特殊标签信息
     */
    public static void syncUserSpecialTags(List<UserSpecialTag> tags) {
        if (CollectionUtils.isEmpty(tags)) {
            return;
        }

        final long start = SystemClock.elapsedRealtime();
        NimLog.d("UserHelper", "syncUserSpecialTags start, tags: " + tags.size());

        // Null tags and tags with an empty account are skipped. For a repeated account the last
        // tag's value is kept, and the map keeps first-seen order for the later loop.
        Map<String, Boolean> muteStates = new LinkedHashMap<>();

        for (UserSpecialTag tag : tags) {
            if (tag == null || TextUtils.isEmpty(tag.getAccount())) {
                continue;
            }
            muteStates.put(tag.getAccount(), tag.isMute());
        }

        //暂存mute状态发生改变的账号，用于通知改变
        Set<String> muteChangedAccounts = new HashSet<>();

        // Done before the tags are saved, so the comparison is against the cached state before
        // this sync.
        for (Map.Entry<String, Boolean> entry : muteStates.entrySet()) {
            if (entry.getValue() != MuteListCache.isMute(entry.getKey())) {
                muteChangedAccounts.add(entry.getKey());
            }
        }

        final long queryPivot = SystemClock.elapsedRealtime();
        //加载出所有相关账号的本地会话数据，用于之后更新mute状态
        Map<String, LocalConversationImpl> conversationMap = loadLocalConversations(muteStates.keySet());
        final long queryCost = SystemClock.elapsedRealtime() - queryPivot;

        final long savePivot = SystemClock.elapsedRealtime();
        //持久化标签信息，包括mute状态
        UserDBHelper.saveUserSpecialTags(tags);
        final long saveCost = SystemClock.elapsedRealtime() - savePivot;

        //更新会话mute状态
        for (Map.Entry<String, Boolean> entry : muteStates.entrySet()) {
            String account = entry.getKey();
            boolean mute = entry.getValue();
            String conversationId = V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
            updateLocalConversationMute(conversationMap.get(conversationId), mute);
            updateConversationMute(conversationId, mute);
            if (muteChangedAccounts.contains(account)) {
                EventDispatcher.notifyMuteListChanged(new MuteListChangedNotify(account, mute));
            }
        }

        NimLog.d("UserHelper", "syncUserSpecialTags done, tags: " + tags.size() +
                ", muteStates: " + muteStates.size() +
                ", changed: " + muteChangedAccounts.size() +
                ", localConversations: " + conversationMap.size() +
                ", queryCost: " + queryCost + "ms, saveCost: " + saveCost + "ms, totalCost: " + (SystemClock.elapsedRealtime() - start) + "ms");
    }

    /**
     * The local conversation is looked up and updated only when the mute state changed. The cloud
     * conversation is always compared against its own flag.
     */
    private static void updateMuteConversation(String account, boolean mute, boolean isMuteChange) {
        final String conversationId = V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);

        //只有mute状态发生改变时才更新本地会话
        if (isMuteChange) {
            updateLocalConversationMute(V2LocalConversationCacheHelper.getInstance().getCachedConversation(conversationId), mute);
        }

        //更新会话mute
        updateConversationMute(conversationId, mute);
    }

    /**
     * Conversations missing from the cache are simply absent from the map, so later lookups by id
     * return null.
     */
    private static Map<String, LocalConversationImpl> loadLocalConversations(Set<String> accounts) {
        final List<String> conversationIds = new ArrayList<>(accounts.size());
        for (String account : accounts) {
            conversationIds.add(V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P));
        }

        final List<V2NIMLocalConversation> conversationData = V2LocalConversationCacheHelper.getInstance().getConversations((Collection<String>) conversationIds);
        final Map<String, LocalConversationImpl> conversationMap = new HashMap<>(conversationData.size());
        for (V2NIMLocalConversation localConversation : conversationData) {
            conversationMap.put(localConversation.getConversationId(), (LocalConversationImpl) localConversation);
        }
        return conversationMap;
    }

    /**
     * Does nothing for a null conversation or one whose flag already matches, which avoids writes
     * and change notifications that carry no change.
     */
    private static void updateLocalConversationMute(LocalConversationImpl conversation, boolean mute) {
        if (conversation != null && conversation.isMute() != mute) {
            conversation.setMute(mute);
            LocalConversationNotificationCenter.notifyConversationChanged(CollectionUtils.toList(conversation));
        }
    }

    /**
     * Same rule as the local variant, but applied to ConversationCache and ConversationNotifier.
     */
    private static void updateConversationMute(String conversationId, boolean mute) {
        final ConversationImpl conversation = (ConversationImpl) ConversationCacheHelper.getInstance().getConversation(conversationId);
        if (conversation != null && conversation.isMute() != mute) {
            conversation.setMute(mute);
            ConversationNotificationCenter.notifyConversationChanged(CollectionUtils.toList(conversation));
        }
    }

    /**
     * 判断是否为黑名单
     */
    public static boolean isBlackList(String account) {
        // An account with no stored tag counts as not blacklisted.
        UserSpecialTag tag = UserDBHelper.getUserSpecialTag(account);
        return tag == null ? false : tag.isBlack();
    }

    /**
     * 判断某个用户是否未被设为静音
     */
    public static boolean isMessageAllowed(String account) {
        // An account with no stored tag is allowed; it is blocked only when its stored tag is
        // muted.
        UserSpecialTag tag = UserDBHelper.getUserSpecialTag(account);
        return tag == null ? true : !tag.isMute();
    }

    /**
     * 根据用户信息相关同步包更新用户信息
     *
     * @param record       同步包SyncRecord
     * @param updateTime   updateTime
     * @return 更新后的用户信息
     */
    public static NimUserInfoImpl updateUserInfo(SparseValueMap record, Long updateTime) {
        // Always edits the stored profile of the logged-in account, whatever the record holds. It
        // returns null when that profile is not in the database.
        String currUserAccount = NimConfig.getAccount();
        NimUserInfoImpl user = UserInfoDBHelper.queryUserInfo(currUserAccount);
        if (user == null) {
            return null;
        }
        int n = record.size();
        for (int i = 0; i < n; i++) {
            // Each record key maps to one field; for example key 3 sets the name and also
            // refreshes the sender nickname cache. Unlisted keys are ignored. Keys 6 and 13 are
            // parsed as numbers, so a non-numeric value throws NumberFormatException and nothing
            // is saved.
            int key = record.keyAt(i);
            switch (key) {
                case 3:
                    user.setName(record.getStringAt(i));
                    SenderNickCache.getInstance().updateSenderNick(user.getAccount(), user.getName());
                    break;
                case 4:
                    user.setAvatar(record.getStringAt(i));
                    break;
                case 5:
                    user.setSignature(record.getStringAt(i));
                    break;
                case 6:
                    user.setGender(Integer.valueOf(record.getStringAt(i)));
                    break;
                case 7:
                    user.setEmail(record.getStringAt(i));
                    break;
                case 8:
                    user.setBirthday(record.getStringAt(i));
                    break;
                case 9:
                    user.setMobile(record.getStringAt(i));
                    break;
                case 10:
                    user.setExtension(record.getStringAt(i));
                    break;
                case 13:
                    user.setUpdateTime(Long.parseLong(record.getStringAt(i)));
                    break;
                default:
                    break;
            }
        }
        // A positive updateTime argument overrides any update time taken from key 13; null or a
        // value of 0 or less leaves it as it was.
        if (updateTime != null && updateTime > 0) {
            user.setUpdateTime(updateTime);
        }
        SelfUserCache.getInstance().update(user.getAvatar());
        UserHelper.saveUser(user);
        return user;
    }

    /**
     * 保存用户信息
     *
     * @param user User
     */
    public static void saveUser(NimUserInfoImpl user) {
        List<NimUserInfoImpl> users = new ArrayList<>(1);
        users.add(user);
        saveUsers(users);
    }

    public static void saveUsers(List<NimUserInfoImpl> users) {
        saveUsersAndNotify(users, true);
    }

    /**
     * 保存入库及更新内存中的用户信息
     */
    public static void saveUsersAndNotify(List<NimUserInfoImpl> users, boolean refreshConversation) {
        // A failure while refreshing nicknames or conversations is only logged, so the database
        // save and the notification below still happen.
        try {
            SenderNickCache.getInstance().updateSenderNickByUsers(users);
            refreshConversations(users);
        } catch (Throwable e) {
            NimLog.e("UserHelper", "updateSenderNickByUsers or refreshConversations error", e);
        }
        UserInfoDBHelper.saveUserInfo(users);

        // refreshConversation only reaches the notification; refreshConversations above runs in
        // either case.
        EventDispatcher.notifyUserInfoUpdated(users, refreshConversation);
    }

    /**
     * Null users are skipped. A conversation's name is completed from user data only when the
     * account has no friend alias, and whether the initial sync has finished is passed along to
     * both completion calls.
     */
    private static void refreshConversations(List<NimUserInfoImpl> updateUsers) {
        NimLog.d("UserHelper", "refreshConversations, users size=" + updateUsers.size());
        V2LocalConversationCacheHelper v2Conversation2Cache = V2LocalConversationCacheHelper.getInstance();
        for (NimUserInfoImpl user : updateUsers) {
            if (user == null) {
                continue;
            }
            String conversationId = V2NIMConversationIdUtil.conversationId(user.getAccount(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
            V2NIMLocalConversation v2Conversation2 = v2Conversation2Cache.getCachedConversation(conversationId);
            if (v2Conversation2 != null) {
                if (TextUtils.isEmpty(FriendHelper.getAlias(user.getAccount()))) {
                    v2Conversation2Cache.completeDataByUser(v2Conversation2.getName(), user, !AppKeyHelper.isSyncCompleted());
                }
            }

            V2NIMConversation v2Conversation = ConversationCacheHelper.getInstance().getConversation(conversationId);
            if (v2Conversation != null) {
                if (TextUtils.isEmpty(FriendHelper.getAlias(user.getAccount()))) {
                    V2ConversationDBHelper.getInstance().completeDataByUser(false, v2Conversation.getName(), user, !AppKeyHelper.isSyncCompleted());
                }
            }
        }
    }

    /**
     * Empty accounts and the logged-in account are never fetched. Any other account is fetched
     * when its stored update-time tag is 0 or less.
     */
    public static boolean shouldFetchUser(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }

        if (account.equals(NimConfig.getAccount())) {
            return false;
        }

        long updateTimeTag = UserInfoDBHelper.getUpdateTimeTag(account);
        return updateTimeTag <= 0;
    }

    public static void applySettingPacket(SparseValueMap record) {
        // Defaults to true, so a record without key 1 still notifies true but saves nothing. A
        // value of "1" gives true, any other number gives false, and non-numeric text throws
        // NumberFormatException.
        boolean flag = true;
        int n = record.size();
        for (int i = 0; i < n; i++) {
            int key = record.keyAt(i);
            switch (key) {
                case 1:
                    String str = record.getStringAt(i);
                    flag = Integer.parseInt(str) == 1;
                    SyncTimestampStore.saveApplySetting(flag);
                    break;
            }
        }
        EventDispatcher.notifyApplySettingChanged(flag);
    }
}
