package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;

/**
 * 云信登录/注销模块
 * <p/>
 * 登录：调用{@link AuthService#login(LoginInfo)}发起登录
 * <p/>
 * 注销：调用{@link AuthService#logout()}注销
 */
public interface AuthService {

    /**
     * 云信用户登录
     *
     * @param loginInfo 登录信息
     * @return AbortableFuture
     */
    AbortableFuture<LoginInfo> login(LoginInfo loginInfo);

    /**
     * 踢其他端
     *
     * @param onlineClient 其他端信息{@link OnlineClient}
     */
    InvocationFuture<Void> kickOtherClient(OnlineClient onlineClient);

    /**
     * 注销
     */
    void logout();

    // 被踢的端类型
    int getKickedClientType();

    // 被踢端的自定义类型
    int getKickedCustomClientType();

    /**
     * 打开本地缓存数据库
     *
     * @param account 打开指定 account 的本地数据库缓存，打开成功返回 true，失败返回 false。
     * @return boolean
     */
    boolean openLocalCache(String account);

    /**
     * 获取设备区分id,多端登录情况下区分不同设备的id
     *
     * @return 设备id
     */
    String getDeviceID();
}
