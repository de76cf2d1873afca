/*
 * Walks the recent-contact list once and clears each contact's stored messages up to an anchor
 * time. It then sorts the contacts into those whose conversation row disappeared and those that
 * remain. Removed conversations are dropped from the V2 cache and announced in one batch,
 * remaining ones are re-notified one by one, and the transaction is always completed with success.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.dispatch.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the local history of every conversation: all of it, or the messages up to a time; the
 * conversations go too when asked, and are told to the V2 listeners.
 */
public final class ClearMessageDBHelper {

    private ClearMessageDBHelper() {
    }

    public static void clearAllLocalMessage(TransactionImpl transaction, boolean deleteConversation) {
        // Long.MAX_VALUE as anchor means no message time lies past it, so every message of every
        // contact is cleared.
        clearLocalMessages(transaction, Long.MAX_VALUE, deleteConversation);
    }

    public static void clearLocalMessages(TransactionImpl transaction, long anchorTime, boolean deleteConversation) {
        List<String> deleted = new ArrayList<>();
        for (RecentContact recent : MsgDBHelper.queryRecentContacts()) {
            MsgDBHelper.clearMessageBefore(recent.getContactId(), recent.getSessionType(), anchorTime, !deleteConversation);
            // The contact is read again after clearing. If its row is gone, the conversation
            // counts as deleted; otherwise its listeners are told that the contact changed.
            if (MsgDBHelper.queryRecentContact(recent.getContactId(), recent.getSessionType()) == null) {
                deleted.add(V2NIMConversationIdUtil.conversationId(recent.getContactId(), recent.getSessionType()));
            } else {
                MsgServiceImpl.notifyRecentContact(recent.getContactId(), recent.getSessionType());
            }
        }
        // Deleted ids are collected first, so the cache update and the notification happen once
        // for the whole batch, and not at all when nothing was removed.
        if (!deleted.isEmpty()) {
            V2LocalConversationCacheHelper.getInstance().deleteConversations(deleted);
            LocalConversationNotificationCenter.notifyConversationDeleted(deleted);
        }
        // Success is dispatched even when there were no contacts to clear.
        transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }
}
