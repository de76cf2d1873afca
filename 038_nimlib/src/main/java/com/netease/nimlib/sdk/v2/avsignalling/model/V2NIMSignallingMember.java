package com.netease.nimlib.sdk.v2.avsignalling.model;

/**
 * 信令事件触发要进行邀请等操作的用户的状态信息。
 * <p>
 * 该接口表示信令事件中用户的状态信息，包括用户的信令账号、唯一标识符、加入时间、过期时间等。
 * </p>
 *
 */
public interface V2NIMSignallingMember {

    /**
     * 获取用户的信令账号。
     *
     * @return 返回用户的信令账号。
     */
    String getAccountId();

    /**
     * 获取用户的唯一标识符。
     *
     * @return 返回用户的唯一标识符。
     */
    long getUid();

    /**
     * 获取用户加入的时间。
     *
     * @return 返回用户加入的时间。
     */
    long getJoinTime();

    /**
     * 获取用户的过期时间。
     *
     * @return 返回用户的过期时间。
     */
    long getExpireTime();

    /**
     * 获取用户的设备ID。
     * <p>
     * 用户登录设备的ID。
     * </p>
     *
     * @return 返回用户的设备ID。
     */
    String getDeviceId();
}
