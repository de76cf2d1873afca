package com.netease.nimlib.sdk.v2.user;

import java.io.Serializable;

/**
 * 用户信息
 */
public interface V2NIMUser extends Serializable {
    /**
     * 获取用户accId
     *
     * @return 用户accId
     */
    String getAccountId();

    /**
     * 获取用户名称
     *
     * @return 用户名称
     */
    String getName();

    /**
     * 获取用户头像url
     *
     * @return 用户头像url
     */
    String getAvatar();

    /**
     * 获取用户签名
     *
     * @return 用户签名
     */
    String getSign();

    /**
     * 获取用户邮箱
     *
     * @return 用户邮箱
     */
    String getEmail();

    /**
     * 获取用户出生日期
     *
     * @return 用户出生日期
     */
    String getBirthday();

    /**
     * 获取用户手机号
     *
     * @return 用户手机号
     */
    String getMobile();

    /**
     * 获取用户性别
     *
     * @return 用户性别
     */
    int getGender();

    /**
     * 获取服务端扩展字段，服务端同步数据到其他用户
     *
     * @return 服务端扩展字段，服务端同步数据到其他用户
     */
    String getServerExtension();

    /**
     * 获取用户信息创建时间
     *
     * @return 用户信息创建时间
     */
    long getCreateTime();

    /**
     * 获取用户信息更新时间
     *
     * @return 用户信息更新时间
     */
    long getUpdateTime();
}
