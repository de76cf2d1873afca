package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * 多端登录插件，获取其他端登录信息接口
 */
public interface OnlineClient extends Serializable {

    /**
     * 获取终端类型
     *
     * @return 终端类型，详见{@link ClientType}
     */
    int getClientType();

    /**
     * 获取终端地址
     *
     * @return IP地址
     */
    String getClientIp();

    /**
     * 获取终端操作系统
     *
     * @return 操作系统
     */
    String getOs();

    /**
     * 获取终端登录时间
     *
     * @return 终端登录的时间
     */
    long getLoginTime();

    /**
     * 获取自定义终端标识
     *
     * @return 终端标识
     */
    String getCustomTag();
}
