package com.netease.nimlib.user;

/**
 * Whether this account has muted another's messages, from the account's stored user tags.
 */
public final class UserMuteHelper {

    private UserMuteHelper() {
    }

    public static boolean isNotMuted(String account) {
        UserSpecialTag tag = UserDBHelper.getUserSpecialTag(account);
        return tag == null || !tag.isMute();
    }
}
