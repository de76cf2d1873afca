package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * QChat登录客户端信息接口
 */
public interface QChatClient extends Serializable {
    /**
     * 获取client类型
     *
     * @return client类型
     */
    int getClientType();

    /**
     * 获取登录时间
     *
     * @return 登录时间
     */
    long getLoginTime();

    /**
     * 获取登录IP
     *
     * @return 登录IP
     */
    String getClientIp();

    /**
     * 获取客户端端口
     *
     * @return 客户端端口
     */
    String getClientPort();

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    String getDeviceId();

    /**
     * 获取客户端操作系统
     *
     * @return 客户端操作系统
     */
    String getOs();

    /**
     * 获取用户登录时设置的自定义标记
     *
     * @return 自定义标记
     */
    String getCustomTag();

    /**
     * 获取用户登录时设置的自定义客户端类型
     */
    int getCustomClientType();

}
