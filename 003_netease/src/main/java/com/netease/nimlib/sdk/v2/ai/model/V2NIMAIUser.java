package com.netease.nimlib.sdk.v2.ai.model;

import com.netease.nimlib.sdk.v2.ai.config.V2NIMAIModelConfig;
import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelType;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

/**
 * AI数字人，机器人，角色对应的数据结构类
 */
public interface V2NIMAIUser extends V2NIMUser {
    /**
     * 返回ai模型类型
     *
     * @return V2NIMAIModelType
     * @see V2NIMAIModelType
     * @deprecated 已废弃，请改为调用getAIModelType()方法。
     */
    @Deprecated
    V2NIMAIModelType getModelType();

    /**
     * 返回ai模型类型
     *
     * @return int 模型类别
     */
    int getAIModelType();

    /**
     * 返回ai模型配置
     *
     * @return V2NIMAIModelConfig
     * @see V2NIMAIModelConfig
     */
    V2NIMAIModelConfig getModelConfig();
}
