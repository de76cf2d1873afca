package com.netease.nimlib.session;

import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;

import java.util.List;

/**
 * What the full-text message index is told of the local message history, and the V2 local
 * search it answers.
 */
public interface MessageIndexListener {

    void onReady();

    void onEnd();

    void onInsertMessages();

    void onModifyMessage(List<String> imMessageUuidList);

    void onDeleteMessage(long messageId);

    void onDeleteSession(SessionTypeEnum sessionType, String sessionId);

    void onDeleteAllMessages();

    void onDeleteSessionRange(SessionTypeEnum sessionType, String sessionId, long startTime, long endTime);

    /**
     * Answers t with the page of matches after lastMessageId between fromTime and tillTime.
     */
    void searchLocalMessages(TransactionImpl t, V2NIMMessageSearchExParams params, long lastMessageId, long tillTime, long fromTime);

    void deleteLuceneHistory();

    boolean hasLuceneHistory();
}
