package com.netease.nimlib.coexist.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType;

/**
 * <h2>云信好友监听器</h2>
 * <p>该监听器用于处理好友的添加/删除、申请通知等消息</p>
 */
public interface V2NIMFriendListener {

    /**
     * 好友添加回调
     *
     * @param friend 新添加的好友信息
     */
    void onFriendAdded(V2NIMFriend friend);

    /**
     * 好友删除回调
     *
     * @param accountId 被删除好友的账号ID
     * @param deletionType 删除类型，具体参考 {@link V2NIMFriendDeletionType}
     */
    void onFriendDeleted(String accountId, V2NIMFriendDeletionType deletionType);

    /**
     * 好友添加申请回调
     *
     * @param application 好友的申请信息
     */
    void onFriendAddApplication(V2NIMFriendAddApplication application);

    /**
     * 好友添加申请被拒绝回调
     *
     * @param application 被拒绝的好友申请信息
     */
    void onFriendAddRejected(V2NIMFriendAddApplication application);

    /**
     * 好友信息变更回调
     *
     * @param friend 修改后的好友信息
     */
    void onFriendInfoChanged(V2NIMFriend friend);
}
