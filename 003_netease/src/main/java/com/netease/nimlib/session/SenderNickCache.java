/*
 * Keeps a single shared map from account to nick that is safe across threads, fed one account at a
 * time or from a list of user profiles.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.user.NimUserInfoImpl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The nick each account shows as a message's sender: its profile's name, kept as profiles change.
 */
public class SenderNickCache {

    private static final SenderNickCache INSTANCE = new SenderNickCache();

    private final Map<String, String> nicks = new ConcurrentHashMap<>();

    public static SenderNickCache getInstance() {
        return INSTANCE;
    }

    /**
     * A null account is ignored, and a null nick removes the entry, because ConcurrentHashMap
     * rejects null values.
     */
    public void updateSenderNick(String account, String nick) {
        if (account == null) {
            return;
        }
        if (nick == null) {
            nicks.remove(account);
        } else {
            nicks.put(account, nick);
        }
    }

    /**
     * Null users in the list are skipped; a null list throws a NullPointerException.
     */
    public void updateSenderNickByUsers(List<NimUserInfoImpl> users) {
        for (NimUserInfoImpl user : users) {
            if (user != null) {
                updateSenderNick(user.getAccount(), user.getName());
            }
        }
    }
}
