package com.netease.nimlib.coexist.sdk.v2.chatroom;

import com.netease.nimlib.coexist.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.coexist.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams;

import java.util.List;

/**
 * v2聊天室队列服务
 */
public interface V2NIMChatroomQueueService {

    /**
     * 在聊天室队列尾部添加一个元素
     * 
     * @param params 入队参数
     * @param success 操作成功回调
     * @param failure 操作失败回调
     */
    void queueOffer(V2NIMChatroomQueueOfferParams params, V2NIMSuccessCallback<Void> success,
            V2NIMFailureCallback failure);

    /**
     * 查询并移除聊天室队列中的元素
     * @param chatRoomId 聊天室ID
     * @param success 操作成功回调
     * @param failure 操作失败回调
     */
    void queuePoll(String chatRoomId, V2NIMSuccessCallback<V2NIMChatroomQueueElement> success,
                    V2NIMFailureCallback failure);

    /**
     * 返回聊天室队列的所有元素
     * @param success 操作成功回调
     * @param failure 操作失败回调
     */
    void queueList(V2NIMSuccessCallback<List<V2NIMChatroomQueueElement>> success,
                   V2NIMFailureCallback failure);

    /**
     * 返回聊天室队列的队首元素
     * @param success 操作成功回调
     * @param failure 操作失败回调
     */
    void queuePeek(V2NIMSuccessCallback<V2NIMChatroomQueueElement> success,
                   V2NIMFailureCallback failure);

    /**
     * 删除聊天室的队列结构
     * @param success 删除成功回调
     * @param failure 删除失败回调
     */
    void queueDrop(V2NIMSuccessCallback<Void> success,
            V2NIMFailureCallback failure);

    /**
     * 初始化队列
     * @param size 队列大小
     * @param success 成功回调
     * @param failure 失败回调
     */
    void queueInit(int size, V2NIMSuccessCallback<Void> success,
                    V2NIMFailureCallback failure);


    /**
     * 批量更新队列元素内容
     * @param elements 元素列表
     * @param transactional 是否需要原子性
     * @param notifyExtension 通知扩展字段
     * @param success 成功回调
     * @param failure 失败回调
     */
    void queueBatchUpdate(List<V2NIMChatroomQueueElement> elements,
                          boolean transactional, String notifyExtension, V2NIMSuccessCallback<List<String>> success,
                         V2NIMFailureCallback failure);


    /**
     * 添加聊天室队列监听器
     * @param listener 监听器
     */
    void addQueueListener(V2NIMChatroomQueueListener listener);

    /**
     * 移除聊天室队列监听器
     * @param listener 监听器
     */
    void removeQueueListener(V2NIMChatroomQueueListener listener);

}
