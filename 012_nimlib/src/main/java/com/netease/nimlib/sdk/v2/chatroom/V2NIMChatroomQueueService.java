/*
 * Asynchronous operations on a chatroom queue. Each call returns nothing and reports through a
 * success callback typed with its result, plus a separate failure callback. queuePoll and
 * queuePeek yield one element, queueList yields a list, and queueBatchUpdate yields a list of
 * strings, while offer, drop and init yield Void. Listeners added here receive the
 * V2NIMChatroomQueueListener events.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams;

import java.util.List;

public interface V2NIMChatroomQueueService {
    void queueOffer(V2NIMChatroomQueueOfferParams offerParams, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void queuePoll(String elementKey, V2NIMSuccessCallback<V2NIMChatroomQueueElement> success, V2NIMFailureCallback failure);

    void queueList(V2NIMSuccessCallback<List<V2NIMChatroomQueueElement>> success, V2NIMFailureCallback failure);

    void queuePeek(V2NIMSuccessCallback<V2NIMChatroomQueueElement> success, V2NIMFailureCallback failure);

    void queueDrop(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void queueInit(int size, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void queueBatchUpdate(List<V2NIMChatroomQueueElement> elements, boolean notificationEnabled, String notificationExtension, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure);

    void addQueueListener(V2NIMChatroomQueueListener listener);

    void removeQueueListener(V2NIMChatroomQueueListener listener);
}
