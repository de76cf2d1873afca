package com.netease.nimlib.session;

/**
 * The logged-in account's own avatar, kept as its profile changes.
 */
public class SelfUserCache {

    private static final SelfUserCache INSTANCE = new SelfUserCache();

    private volatile String avatar;

    public static SelfUserCache getInstance() {
        return INSTANCE;
    }

    public void update(String avatar) {
        this.avatar = avatar;
    }
}
