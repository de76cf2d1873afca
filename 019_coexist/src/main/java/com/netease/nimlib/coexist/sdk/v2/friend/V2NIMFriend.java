package com.netease.nimlib.coexist.sdk.v2.friend;

import com.netease.nimlib.coexist.sdk.v2.user.V2NIMUser;

/**
 * <H2>云信 IM 好友信息</H2>
 */
public interface V2NIMFriend {

    /**
     * 好友的账号ID。
     *
     * @return 好友的账号ID
     */
    String getAccountId();

    /**
     * 获取好友的备注名。
     *
     * @return 好友的备注名
     */
    String getAlias();

    /**
     * 获取好友的服务器扩展数据。
     *
     * @return 好友的服务器扩展数据
     */
    String getServerExtension();

    /**
     * 获取好友的自定义扩展数据。
     *
     * @return 好友的自定义扩展数据
     */
    String getCustomerExtension();

    /**
     * 好友的创建时间。
     *
     * @return 好友的创建时间
     */
    long getCreateTime();

    /**
     * 好友的更新时间。
     *
     * @return 好友的更新时间
     */
    long getUpdateTime();

    /**
     * 获取好友的用户资料。
     *
     * @return 好友的用户资料对象
     */
    V2NIMUser getUserProfile();
}
