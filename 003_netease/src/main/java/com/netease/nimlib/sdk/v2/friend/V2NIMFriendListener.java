package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType;

/**
 * 好友状态改变监听器
 */
public interface V2NIMFriendListener {
    /**
     * 好友添加回调
     */
    void onFriendAdded(V2NIMFriend friendInfo);

    /**
     * 好友删除回调
     */
    void onFriendDeleted(String accountId, V2NIMFriendDeletionType deletionType);

    /**
     * 好友添加申请回调
     */
    void onFriendAddApplication(V2NIMFriendAddApplication application);

    /**
     * 好友添加申请拒绝回调
     */
    void onFriendAddRejected(V2NIMFriendAddApplication application);

    /**
     * 好友关系更新回调
     */
    void onFriendInfoChanged(V2NIMFriend friendInfo);
}
