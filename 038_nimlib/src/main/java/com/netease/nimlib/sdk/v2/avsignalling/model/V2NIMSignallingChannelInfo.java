package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/**
 * 信令房间信息。
 * <p>
 * 该接口表示一个信令房间的基本信息，包括频道类型、频道ID、频道名称等。
 * </p>
 *
 */
public interface V2NIMSignallingChannelInfo {

    /**
     * 获取信令房间的名称。
     *
     * @return 返回信令房间的名称。
     */
    String getChannelName();

    /**
     * 获取信令房间的ID。
     *
     * @return 返回信令房间的ID。
     */
    String getChannelId();

    /**
     * 获取信令房间实例的类型。
     *
     * @return 返回信令房间的类型。
     *
     * @see V2NIMSignallingChannelType
     */
    V2NIMSignallingChannelType getChannelType();

    /**
     * 获取信令房间的扩展信息。
     *
     * @return 返回信令房间的扩展信息。
     */
    String getChannelExtension();

    /**
     * 获取信令房间的创建时间。
     *
     * @return 返回信令房间的创建时间。
     */
    long getCreateTime();

    /**
     * 获取信令房间的过期时间。
     *
     * @return 返回信令房间的过期时间。
     */
    long getExpireTime();

    /**
     * 获取创建者信令账号。
     *
     * @return 返回创建者信令账号。
     */
    String getCreatorAccountId();

    /**
     * 判断信令房间是否有效。
     *
     * @return 如果信令房间有效，返回 true；否则返回 false。
     */
    boolean isChannelValid();
}
