package com.netease.nimlib.coexist.sdk.v2.chatroom;

import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.List;

/**
 * 聊天室队列监听器
 */
public interface V2NIMChatroomQueueListener {


    /**
     * 队列增加元素事件
     * @param element 队列元素
     */
    void onChatroomQueueOffered(V2NIMChatroomQueueElement element);

    /**
     * 队列减少元素事件
     * @param element 队列元素
     */
    void onChatroomQueuePolled(V2NIMChatroomQueueElement element);

    /**
     * 队列清空事件
     */
    void onChatroomQueueDropped();


    /**
     * 队列清理部分事件，此时队列中的部分元素被清空
     * @param elements 队列元素
     */
    void onChatroomQueuePartCleared(List<V2NIMChatroomQueueElement> elements);

    /**
     * 队列部分更新事件
     * @param elements 队列元素
     */
    void onChatroomQueueBatchUpdated(List<V2NIMChatroomQueueElement> elements);

    /**
     * 队列批量offer事件
     *
     * @param elements 队列元素
     */
    void onChatroomQueueBatchOffered(List<V2NIMChatroomQueueElement> elements);

}
