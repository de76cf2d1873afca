package com.netease.nimlib.v2.conversation.cache;

/**
 * The cache of the account's cloud conversations. The conversation sync that fills it is not in
 * the build, so it is never loaded and the calls that need it answer "data not ready".
 */
public final class ConversationCacheHelper {

    private static final ConversationCacheHelper INSTANCE = new ConversationCacheHelper();

    private boolean loaded;

    public static ConversationCacheHelper getInstance() {
        return INSTANCE;
    }

    private ConversationCacheHelper() {
    }

    public boolean isLoaded() {
        return loaded;
    }
}
