/*
 * Callback interface for chatroom queue changes: single-element offer and poll events, a drop
 * event that carries no element data, and list-carrying partial-clear, batch-update and
 * batch-offer events. Instances are registered through V2NIMChatroomQueueService.addQueueListener.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.List;

public interface V2NIMChatroomQueueListener {
    void onChatroomQueueOffered(V2NIMChatroomQueueElement element);

    void onChatroomQueuePolled(V2NIMChatroomQueueElement element);

    void onChatroomQueueDropped();

    void onChatroomQueuePartCleared(List<V2NIMChatroomQueueElement> elements);

    void onChatroomQueueBatchUpdated(List<V2NIMChatroomQueueElement> elements);

    void onChatroomQueueBatchOffered(List<V2NIMChatroomQueueElement> elements);
}
