package com.netease.nimlib.v2.conversation.cache;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache of the account's cloud conversations. The conversation sync that fills it is not in
 * the build, so it is never loaded and the calls that need it answer "data not ready".
 */
public final class ConversationCacheHelper {

    private static final ConversationCacheHelper INSTANCE = new ConversationCacheHelper();

    private boolean loaded;

    private final Map<String, V2NIMConversation> conversations = new ConcurrentHashMap<>();

    public static ConversationCacheHelper getInstance() {
        return INSTANCE;
    }

    private ConversationCacheHelper() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The cached conversation of that id, or null.
     */
    public V2NIMConversation getConversation(String conversationId) {
        return conversationId == null ? null : conversations.get(conversationId);
    }
}
