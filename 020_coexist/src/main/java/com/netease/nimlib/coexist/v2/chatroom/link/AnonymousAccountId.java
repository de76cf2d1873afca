/*
 * Lazily creates an anonymous account id from the "nimanon_" prefix and a random UUID, caching it
 * for later calls.
 */
package com.netease.nimlib.coexist.v2.chatroom.link;

import android.text.TextUtils;

import java.util.UUID;

public class AnonymousAccountId {

    private String anonymousId;

    static boolean isAnonymousId(String accountId) {
        // The prefix must sit at index 0, and an empty or null id is never anonymous.
        return !TextUtils.isEmpty(accountId) && (accountId.indexOf("nimanon_") == 0);
    }

    public String getAnonymousId() {
        if (TextUtils.isEmpty(anonymousId) || !isAnonymousId(anonymousId)) {
            anonymousId = "nimanon_" + UUID.randomUUID().toString();
        }
        return anonymousId;
    }
}
