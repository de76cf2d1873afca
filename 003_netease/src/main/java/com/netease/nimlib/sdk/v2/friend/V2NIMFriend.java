package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.user.V2NIMUser;

/**
 * 好友信息
 */
public interface V2NIMFriend {
    /**
     * 用户帐号
     */
    String getAccountId();

    /**
     * 备注
     */
    String getAlias();

    /**
     * 服务端扩展字段
     */
    String getServerExtension();

    /**
     * 开发者扩展字段
     */
    String getCustomerExtension();

    /**
     * 创建时间
     */
    long getCreateTime();

    /**
     * 好友关系更新时间
     */
    long getUpdateTime();

    /**
     * 用户信息
     */
    V2NIMUser getUserProfile();

}
