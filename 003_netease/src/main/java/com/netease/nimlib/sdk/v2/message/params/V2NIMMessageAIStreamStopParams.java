/*
 * Describes how to stop a streaming AI message: a stop operation type and, for the update type,
 * the content to apply. Both constructors, the setters and the Builder fill the same two fields,
 * and isValid decides whether the combination is usable.
 */
package com.netease.nimlib.sdk.v2.message.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStopOpType;

import java.io.Serializable;

/**
 * AI消息流式生成停止参数
 */
public class V2NIMMessageAIStreamStopParams implements Serializable {

    /**
     * AI消息停止类型
     */
    private V2NIMMessageAIStreamStopOpType operationType;

    /**
     * 更新内容，当操作类型为更新时必传
     */
    private String updateContent;

    /**
     * Private and leaves both fields null, so such an object fails isValid.
     */
    private V2NIMMessageAIStreamStopParams() {
    }

    /**
     * 创建 AI消息停止生成参数对象
     *
     * @param operationType AI消息停止类型
     */
    public V2NIMMessageAIStreamStopParams(V2NIMMessageAIStreamStopOpType operationType) {
        this.operationType = operationType;
    }

    /**
     * 创建 AI消息停止参数对象
     *
     * @param operationType 停止生成操作类型
     * @param updateContent 更新内容
     */
    public V2NIMMessageAIStreamStopParams(V2NIMMessageAIStreamStopOpType operationType, String updateContent) {
        this.operationType = operationType;
        this.updateContent = updateContent;
    }

    /**
     * 获取停止操作类型
     *
     * @return 停止操作类型
     */
    public V2NIMMessageAIStreamStopOpType getOperationType() {
        return operationType;
    }

    /**
     * 设置停止操作类型
     *
     * @param operationType 停止操作类型
     */
    public void setOperationType(V2NIMMessageAIStreamStopOpType operationType) {
        this.operationType = operationType;
    }

    /**
     * 获取更新内容
     *
     * @return 当操作类型为更新时必传
     */
    public String getUpdateContent() {
        return updateContent;
    }

    /**
     * 设置更新内容
     *
     * @param updateContent 当操作类型为更新时必传
     */
    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    @Override
    public String toString() {
        return "NIMMessageAIStreamStopParams{"
                + "operationType=" + operationType
                + ", updateContent=" + updateContent
                + '}';
    }

    /**
     * Rejects a null type, and rejects the update type when updateContent is null or empty. Any
     * other non-null type passes whatever updateContent holds; for example, a non-update type with
     * null content is valid.
     */
    public boolean isValid() {
        if (operationType == null) {
            return false;
        }
        if (operationType == V2NIMMessageAIStreamStopOpType.V2NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE && TextUtils.isEmpty(updateContent)) {
            return false;
        }
        return true;
    }

    public static class Builder {

        /**
         * Fixed by the Builder's constructor, so the type is chosen first and only the content is
         * added later.
         */
        private final V2NIMMessageAIStreamStopOpType operationType;

        private String updateContent;

        public Builder(V2NIMMessageAIStreamStopOpType operationType) {
            this.operationType = operationType;
        }

        public Builder updateContent(String updateContent) {
            this.updateContent = updateContent;
            return this;
        }


        /**
         * Passes the content through even when the type does not need it, and performs no
         * validation.
         */
        public V2NIMMessageAIStreamStopParams build() {
            return new V2NIMMessageAIStreamStopParams(operationType, updateContent);
        }
    }
}
