/*
 * Parameters for stopping an AI stream: an operation type plus optional update content, made by
 * constructors, setters or a Builder that takes the type up front. Nothing is checked on
 * construction; callers use isValid, which requires content only for the update operation type.
 */
package com.netease.nimlib.sdk.msg.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStopOpType;

import java.io.Serializable;

/**
 * AI停止流参数
 */
public class NIMMessageAIStreamStopParams implements Serializable {
    // 操作类型
    private NIMMessageAIStreamStopOpType operationType;
    // 更新内容，操作类型为NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE时不能为空
    private String updateContent;

    private NIMMessageAIStreamStopParams() {
    }

    public NIMMessageAIStreamStopParams(NIMMessageAIStreamStopOpType operationType) {
        this.operationType = operationType;
    }

    /**
     * Used by Builder.build; updateContent is stored as given, including null.
     */
    public NIMMessageAIStreamStopParams(NIMMessageAIStreamStopOpType operationType, String updateContent) {
        this.operationType = operationType;
        this.updateContent = updateContent;
    }

    public NIMMessageAIStreamStopOpType getOperationType() {
        return operationType;
    }

    public void setOperationType(NIMMessageAIStreamStopOpType operationType) {
        this.operationType = operationType;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    @Override
    public String toString() {
        return "NIMMessageAIStreamStopParams{" +
                "operationType=" + operationType +
                ", updateContent=" + updateContent +
                '}';
    }

    public boolean isValid() {
        if (operationType == null) {
            return false;
        }
        // TextUtils.isEmpty is true for null and for a zero-length string, so missing or empty
        // content rejects the update type; any other type accepts whatever content, null included.
        if (operationType == NIMMessageAIStreamStopOpType.NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE && TextUtils.isEmpty(updateContent)) {
            return false;
        }
        return true;
    }

    public static class Builder {
        private final NIMMessageAIStreamStopOpType operationType;
        private String updateContent;

        /**
         * The type is fixed here and final in the Builder, so chained calls can only change the
         * content.
         */
        public Builder(NIMMessageAIStreamStopOpType operationType) {
            this.operationType = operationType;
        }

        public Builder updateContent(String updateContent) {
            this.updateContent = updateContent;
            return this;
        }

        /**
         * Example: new Builder(NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE).build() with no updateContent
         * gives params whose isValid returns false.
         */
        public NIMMessageAIStreamStopParams build() {
            NIMMessageAIStreamStopParams param = new NIMMessageAIStreamStopParams(operationType, updateContent);
            return param;
        }
    }

}
