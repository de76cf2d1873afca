package com.netease.nimlib.v2.conversation.cache;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.dispatch.ConversationNotificationCenter;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache of the account's cloud conversations, loaded at a V2 login from the ones the V2 main
 * database holds, and kept with the ones the server sends. The conversation sync that would bring
 * the server's whole list at login is not in the build; until a login loads it, the calls that
 * need it answer "data not ready".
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

    /**
     * The cached conversations of those ids, in the order asked; an id not cached is left out.
     */
    public List<V2NIMConversation> getConversationList(Collection<String> conversationIds) {
        List<V2NIMConversation> list = new ArrayList<>();
        for (String conversationId : conversationIds) {
            V2NIMConversation conversation = getConversation(conversationId);
            if (conversation != null) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * Fills the cache with the stored conversations of the account that logged in.
     */
    public synchronized void load() {
        conversations.clear();
        for (V2NIMConversation conversation : V2ConversationDBHelper.getInstance().queryAllConversations()) {
            conversations.put(conversation.getConversationId(), conversation);
        }
        loaded = true;
    }

    /**
     * The account logged out: nothing is cached until the next login loads it.
     */
    public synchronized void unload() {
        loaded = false;
        conversations.clear();
    }

    /**
     * Conversations the server sent: each is merged into the cached one of its id (or taken as it
     * is), stored, and told to the conversation listeners as created or changed.
     */
    public synchronized void onConversationsReceived(List<V2NIMConversation> received) {
        List<V2NIMConversation> changed = new ArrayList<>();
        for (V2NIMConversation conversation : received) {
            ConversationImpl cached = (ConversationImpl) getConversation(conversation.getConversationId());
            ConversationImpl merged = cached == null ? (ConversationImpl) conversation : cached.mergeFrom((ConversationImpl) conversation, null);
            V2ConversationDBHelper.getInstance().completeData(merged);
            conversations.put(merged.getConversationId(), merged);
            V2ConversationDBHelper.getInstance().insertOrReplaceConversation(merged);
            if (cached == null) {
                ConversationNotificationCenter.notifyConversationCreated(merged);
            } else {
                changed.add(merged);
            }
        }
        if (!changed.isEmpty()) {
            ConversationNotificationCenter.notifyConversationChanged(changed);
        }
    }

    /**
     * A message of a cloud conversation changed on this device. The conversation's last message is
     * the one the server keeps and sends with the conversation, so the cached one is left as it is.
     */
    public void updateConversationByV2Message(MessageImpl message, V2NIMLastMessageState state, boolean notify) {
        if (getConversation(message.getConversationId()) != null) {
            NimLog.d("ConversationCacheHelper", "last message of " + message.getConversationId() + " changed locally: " + state);
        }
    }
}
