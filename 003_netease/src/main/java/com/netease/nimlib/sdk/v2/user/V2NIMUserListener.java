package com.netease.nimlib.sdk.v2.user;

import java.util.List;

/**
 * 用户服务的监听器
 * **/
public interface V2NIMUserListener {

    /***
     * 用户信息发生变化时通知
     *
     * @param userList 用户列表
     */
    void onUserProfileChanged(List<V2NIMUser> userList);

    /**
     * 用户加入黑名单时同步的通知
     *
     * **/
    void onBlockListAdded(V2NIMUser user);

    /**
     * 用户从黑名单中移除时同步的通知
     *
     * **/
    void onBlockListRemoved(String accountId);


}
