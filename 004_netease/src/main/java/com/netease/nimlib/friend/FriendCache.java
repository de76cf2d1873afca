package com.netease.nimlib.friend;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account's friends as the session views name them: each friend's alias, by account. The
 * friend list the friend service keeps fills it; until then it knows no friend.
 */
public final class FriendCache {

    private static final Map<String, String> aliases = new ConcurrentHashMap<>();

    private FriendCache() {
    }

    /**
     * The alias this account gave the friend, or null for an account that is no friend or has
     * none.
     */
    public static String getFriendNick(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        return aliases.get(account);
    }

    /**
     * The friend's alias as the friend list has it now; null for none or an account no friend.
     */
    public static void setFriendNick(String account, String alias) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (alias == null) {
            aliases.remove(account);
        } else {
            aliases.put(account, alias);
        }
    }
}
