package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;

/**
 * 信令事件。
 * <p>
 * 该接口表示一个信令事件，包含事件的类型、参与方信息、事件发生的时间等。
 * </p>
 *
 */
public interface V2NIMSignallingEvent {

    /**
     * 获取信令事件类型。
     *
     * @return 返回信令事件的类型。
     *
     * @see V2NIMSignallingEventType
     */
    V2NIMSignallingEventType getEventType();

    /**
     * 获取信令事件对应的信令房间 {@link V2NIMSignallingChannelInfo}。
     *
     * @return 返回信令事件对应的信令房间 {@link V2NIMSignallingChannelInfo}。
     *
     * @see V2NIMSignallingChannelInfo
     */
    V2NIMSignallingChannelInfo getChannelInfo();

    /**
     * 获取信令事件的操作发起方信令账号。
     *
     * @return 返回操作发起方信令账号。
     */
    String getOperatorAccountId();

    /**
     * 获取信令事件的服务器扩展字段。
     *
     * @return 返回服务器扩展字段。
     */
    String getServerExtension();

    /**
     * 获取信令事件发生的时间。
     *
     * @return 返回信令事件发生的时间（单位：毫秒）。
     */
    long getTime();

    /**
     * 获取受邀者信令账号。
     * <p>
     * 仅针对邀请相关事件（收到邀请、取消邀请、拒绝邀请、接受邀请、邀请超时）
     * </p>
     *
     * @return 返回受邀者信令账号。
     */
    String getInviteeAccountId();

    /**
     * 获取邀请方信令账号。
     * <p>
     * 仅针对邀请相关事件（收到邀请、取消邀请、拒绝邀请、接受邀请、邀请超时）
     * </p>
     *
     * @return 返回邀请方信令账号。
     */
    String getInviterAccountId();

    /**
     * 获取信令事件对应的请求ID。
     * <p>
     * 仅针对邀请相关事件（收到邀请、取消邀请、拒绝邀请、接受邀请、邀请超时）
     * </p>
     *
     * @return 返回信令事件的请求ID。
     */
    String getRequestId();

    /**
     * 获取发送自定义通知时的推送配置项。
     * <p>
     * 仅修改通道信息、发送自定义通知、发送控制事件时有效
     * </p>
     *
     * @return 返回发送自定义通知时的推送配置项。
     *
     * @see V2NIMSignallingPushConfig
     */
    V2NIMSignallingPushConfig getPushConfig();

    /**
     * 获取是否为未读消息。
     * <p>
     * true表示未读消息，false或null表示非未读消息。
     * </p>
     * <p>
     * 仅发送自定义通知时有效。
     * </p>
     *
     * @return 返回是否为未读消息的布尔值。
     */
    Boolean isUnreadEnabled();

    /**
     * 获取信令事件触发要进行邀请等操作的用户的状态信息。
     *
     * @return 返回信令事件触发要进行邀请等操作的用户的状态信息。
     */
    V2NIMSignallingMember getMember();
}
