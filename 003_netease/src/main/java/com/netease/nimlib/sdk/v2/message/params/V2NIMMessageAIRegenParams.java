/*
 * Holds the single choice of how to regenerate an AI message, the operation type, which can be set
 * by constructor, setter or the nested Builder. isValid only requires that the type is non-null.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIRegenOpType;

import java.io.Serializable;

/**
 * AI消息重新生成参数
 */
public class V2NIMMessageAIRegenParams implements Serializable {

    /**
     * 重新生成操作类型
     */
    private V2NIMMessageAIRegenOpType operationType;

    /**
     * Private and leaves the type null, so an object made this way fails isValid.
     */
    private V2NIMMessageAIRegenParams() {
    }

    /**
     * 创建 AI 消息重新生成参数对象
     *
     * @param operationType 重新生成操作类型
     */
    public V2NIMMessageAIRegenParams(V2NIMMessageAIRegenOpType operationType) {
        this.operationType = operationType;
    }

    /**
     * 获取重新生成操作类型
     *
     * @return 重新生成操作类型
     */
    public V2NIMMessageAIRegenOpType getOperationType() {
        return operationType;
    }

    /**
     * 设置重新生成操作类型
     *
     * @param operationType 重新生成操作类型
     */
    public void setOperationType(V2NIMMessageAIRegenOpType operationType) {
        this.operationType = operationType;
    }

    @Override
    public String toString() {
        return "NIMMessageAIRegenParams{"
                + "operationType=" + operationType
                + '}';
    }

    public boolean isValid() {
        return operationType != null;
    }

    public static class Builder {

        private V2NIMMessageAIRegenOpType operationType;

        public Builder() {
        }

        public Builder operationType(V2NIMMessageAIRegenOpType operationType) {
            this.operationType = operationType;
            return this;
        }


        /**
         * Nothing is checked here, so a builder with no type set gives an object whose isValid is
         * false.
         */
        public V2NIMMessageAIRegenParams build() {
            return new V2NIMMessageAIRegenParams(operationType);
        }
    }
}
