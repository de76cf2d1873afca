/*
 * Parameters for an AI regeneration request, holding only an operation type; they can be made by
 * constructor, setter or Builder, and isValid reports whether they are usable.
 */
package com.netease.nimlib.sdk.msg.params;

import com.netease.nimlib.sdk.msg.enums.NIMMessageAIRegenOpType;

import java.io.Serializable;

/**
 * AI重新生成参数
 */
public class NIMMessageAIRegenParams implements Serializable {
    // 操作类型
    private NIMMessageAIRegenOpType operationType;

    private NIMMessageAIRegenParams() {
    }

    public NIMMessageAIRegenParams(NIMMessageAIRegenOpType operationType) {
        this.operationType = operationType;
    }

    public NIMMessageAIRegenOpType getOperationType() {
        return operationType;
    }

    public void setOperationType(NIMMessageAIRegenOpType operationType) {
        this.operationType = operationType;
    }

    @Override
    public String toString() {
        return "NIMMessageAIRegenParams{" +
                "operationType=" + operationType +
                '}';
    }

    /**
     * Valid exactly when an operation type is set; nothing else is checked.
     */
    public boolean isValid() {
        return operationType != null;
    }

    public static class Builder {
        private NIMMessageAIRegenOpType operationType;

        public Builder operationType(NIMMessageAIRegenOpType operationType) {
            this.operationType = operationType;
            return this;
        }

        /**
         * build does not call isValid, so a Builder with no operationType yields params whose
         * isValid returns false.
         */
        public NIMMessageAIRegenParams build() {
            NIMMessageAIRegenParams params = new NIMMessageAIRegenParams(operationType);
            return params;
        }
    }
}
