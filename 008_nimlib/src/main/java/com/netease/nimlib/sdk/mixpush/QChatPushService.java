package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;
import com.netease.nimlib.sdk.qchat.model.QChatPushConfig;
import com.netease.nimlib.sdk.qchat.param.QChatPushConfigParam;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

/**
 * 圈组推送服务
 */
@NIMService("圈组推送服务")
public interface QChatPushService {

    /**
     * 启用或者禁用圈组推送
     *
     * @param enable true表示启用，false表示禁用
     * @return {@link InvocationFuture} 返回异步请求
     */
    InvocationFuture<Void> enable(boolean enable);

    /**
     * 查询圈组推送是否开启
     *
     * @return true表示开启，false表示禁用
     */
    boolean isEnable();

    /**
     * 设置推送免打扰信息。
     *
     * @param enable 是否开启免打扰
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return {@link InvocationFuture} 返回异步请求
     */
    InvocationFuture<Void> setPushNoDisturbConfig(boolean enable, String startTime, String endTime);

    /**
     * 收到圈组消息时，是否通知显示消息的详细内容
     *
     * @param enable true表示需要显示详细内容，false表示不显示详细内容
     * @return {@link InvocationFuture} 返回异步请求
     */
    InvocationFuture<Void> setPushShowNoDetail(boolean enable);

    /**
     * 设置圈组消息通知提醒的类型
     *
     * @param pushMsgType {@link QChatPushMsgType}
     * @return {@link InvocationFuture} 返回异步请求
     */
    InvocationFuture<Void> setPushMsgType(QChatPushMsgType pushMsgType);

    /**
     * 设置推送配置
     *
     * @param pushConfigParam {@link QChatPushConfigParam}
     * @return {@link InvocationFuture} 返回异步请求
     */
    InvocationFuture<Void> setPushConfig(QChatPushConfigParam pushConfigParam);

    /**
     * 查询收到消息时，是否通知提醒消息的详细内容
     *
     * @return true表示需要显示详细内容，false表示不显示详细内容
     */
    boolean isPushShowNoDetail();

    /**
     * 获取查询推送免打扰信息
     */
    NoDisturbConfig getPushNoDisturbConfig();

    /**
     * 获取圈组消息通知提醒的类型
     */
    QChatPushMsgType getPushMsgType();

    /**
     * 获取推送配置
     */
    QChatPushConfig getPushConfig();

    /**
     * 判断用户的推送配置是否已经存在
     *
     * @return true : 用户的推送配置已经存在; false : 用户的推送配置不存在
     */
    boolean isPushConfigExist();
}
