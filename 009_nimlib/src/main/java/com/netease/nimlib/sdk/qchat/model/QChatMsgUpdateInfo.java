/*
 * Describes who changed a message and how: the operator's account and client type, a text prompt,
 * an extension string, push text and push payload, plus a route switch and an environment value.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * Unlike the six fields that have getter/setter pairs, getRouteEnable and getEnv have no setter
 * here. The route switch is a boxed Boolean that can be null.
 */
public interface QChatMsgUpdateInfo extends Serializable {
    /**
     * 获取操作者accountId
     */
    String getOperatorAccount();

    /**
     * 设置操作者accountId
     */
    void setOperatorAccount(String operatorAccount);

    /**
     * 获取操作者client
     */
    int getOperatorClientType();

    /**
     * 设置操作者client
     */
    void setOperatorClientType(int operatorClientType);

    /**
     * 获取文本提示
     */
    String getMsg();

    /**
     * 设置文本提示
     */
    void setMsg(String msg);

    /**
     * 获取用户自定义扩展字段
     */
    String getExt();

    /**
     * 设置用户自定义扩展字段
     */
    void setExt(String ext);

    /**
     * 获取推送显示文本
     */
    String getPushContent();

    /**
     * 设置推送显示文本
     */
    void setPushContent(String pushContent);

    /**
     * 获取推送自定义扩展字段
     */
    String getPushPayload();

    /**
     * 设置推送自定义扩展字段
     */
    void setPushPayload(String pushPayload);

    /**
     * 获取路由开关
     */
    Boolean getRouteEnable();

    /**
     * 获取环境变量
     */
    String getEnv();
}
