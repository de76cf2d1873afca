package com.netease.nimlib.sdk.qchat.model;

/**
 * QChat消息更新信息接口
 */
public interface QChatMsgUpdateInfo {
    /**
     * 获取消息修改操作者accid
     */
    String getOperatorAccount();

    /**
     * 设置消息修改操作者accid
     */
    void setOperatorAccount(String operatorAccount);

    /**
     * 获取消息修改操作者客户端类型
     */
    int getOperatorClientType();

    /**
     * 设置消息修改操作者客户端类型
     */
    void setOperatorClientType(int operatorClientType);

    /**
     * 获取消息修改原因字段 如果是撤回操作，可以是撤回原因
     */
    String getMsg();

    /**
     * 设置消息修改原因字段 如果是撤回操作，可以是撤回原因
     */
    void setMsg(String msg);

    /**
     * 获取消息修改的扩展字段
     */
    String getExt();

    /**
     * 设置消息修改的扩展字段
     */
    void setExt(String ext);

    /**
     * 获取消息推送文案
     */
    String getPushContent();

    /**
     * 设置消息推送文案
     */
    void setPushContent(String pushContent);

    /**
     * 获取消息推送自定义payload
     */
    String getPushPayload();

    /**
     * 设置消息推送自定义payload
     */
    void setPushPayload(String pushPayload);

    /**
     * 获取是否需要路由
     *
     * @return 是否需要路由
     */
    Boolean getRouteEnable();

    /**
     * 获取应用自定义推送字段。
     * 跟路由的环境变量匹配进行推送
     */
    String getEnv();
}
