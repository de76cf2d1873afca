package com.netease.nimlib.sdk.v2.ai.model;

import java.io.Serializable;

/**
 * 用户AI机器人
 */

public interface V2NIMUserAIBot extends Serializable {
    /**
     * 帐号
     *
     * @return 帐号
     */
    String getAccid();

    /**
     * 应用ID
     *
     * @return 应用ID
     */
    long getAppid();

    /**
     * 昵称
     *
     * @return 昵称
     */
    String getName();

    /**
     * 头像
     *
     * @return 头像地址
     */
    String getIcon();

    /**
     * 签名
     *
     * @return 签名信息
     */
    String getSign();

    /**
     * 性别
     *
     * @return 性别
     */
    int getGender();

    /**
     * 邮箱地址
     *
     * @return 邮箱地址
     */
    String getEmail();

    /**
     * 生日
     *
     * @return 生日
     */
    String getBirth();

    /**
     * 手机号
     *
     * @return 手机号
     */
    String getMobile();

    /**
     * 扩展字段
     *
     * @return 扩展字段
     */
    String getEx();

    /**
     * AI机器人类型
     *
     * @return AI机器人类型
     */
    int getType();

    /**
     * 模型配置
     *
     * @return 模型配置
     */
    String getModelConfig();

    /**
     * 云信配置
     *
     * @return 云信配置
     */
    String getYunxinConfig();

    /**
     * 有效标记
     *
     * @return 有效标记
     */
    int getValidFlag();

    /**
     * 创建时间
     *
     * @return 创建时间
     */
    long getCreateTime();

    /**
     * 更新时间
     *
     * @return 更新时间
     */
    long getUpdateTime();

    /**
     * 业务标识
     *
     * @return 业务标识
     */
    int getBusiness();

    /**
     * 等级
     *
     * @return 等级
     */
    int getLevel();

    /**
     * ownerid
     *
     * @return ownerid
     */
    String getOwnerid();

    /**
     * token
     *
     * @return token
     */
    String getToken();
}
