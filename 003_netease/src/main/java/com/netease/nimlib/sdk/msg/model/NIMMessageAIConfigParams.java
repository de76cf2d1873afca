/*
 * Holds the parameters for a message's AI call: an account ID fixed at construction, plus optional
 * call content, a list of call messages, a prompt-variables string, model config and a streaming
 * flag. The nested Builder collects the same fields, and build() passes the account ID to the
 * public constructor and then writes the rest straight into the private fields. Neither the
 * setters nor build() check anything, so the only validation is a call to isValid(). It tests the
 * fields in a fixed order and stops at the first failure, logging one error line.
 */
package com.netease.nimlib.sdk.msg.model;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallMessage;
import com.netease.nimlib.sdk.ai.params.NIMAIModelConfigParams;

import java.io.Serializable;
import java.util.List;

/**
 * AI 配置
 */
public class NIMMessageAIConfigParams implements Serializable {

    /**
     * Log tag for every error line written by isValid().
     */
    private static final String TAG = "NIMMessageAIConfigParams";

    /**
     * AI 账号 ID
     */
    private final String accountId;

    /**
     * 模型调用内容
     */
    private NIMAIModelCallContent content;

    /**
     * 模型调用消息体列表
     */
    private List<NIMAIModelCallMessage> messages;

    /**
     * 设定提示词变量
     */
    private String promptVariables;

    /**
     * 模型配置参数
     */
    private NIMAIModelConfigParams modelConfigParams;

    /**
     * 模型回复内容是否流式传输
     */
    private boolean aiStream = false;

    /**
     * An instance made through this constructor has a null accountId, so isValid() returns false
     * for it at the first check.
     */
    private NIMMessageAIConfigParams() {
        this(null);
    }

    /**
     * accountId is final and has no setter, so the value given here is permanent. Null or empty is
     * accepted at this point and rejected only by isValid().
     */
    public NIMMessageAIConfigParams(String accountId) {
        this.accountId = accountId;
    }

    /**
     * AI 账号 ID
     *
     * @return AI 账号 ID
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 模型调用内容
     *
     * @return 模型调用内容
     */
    public NIMAIModelCallContent getContent() {
        return content;
    }

    /**
     * 模型调用内容
     *
     * @param content 模型调用内容
     */
    public void setContent(NIMAIModelCallContent content) {
        this.content = content;
    }

    /**
     * 模型调用消息体列表
     *
     * @return 模型调用消息体列表
     */
    public List<NIMAIModelCallMessage> getMessages() {
        // Returns the same list reference that setMessages or build() stored, not a copy, so
        // changes made through it change this object's list.
        return messages;
    }

    /**
     * 模型调用消息体列表
     *
     * @param messages 模型调用消息体列表
     */
    public void setMessages(List<NIMAIModelCallMessage> messages) {
        this.messages = messages;
    }

    /**
     * 设定提示词变量
     *
     * @return 设定提示词变量
     */
    public String getPromptVariables() {
        return promptVariables;
    }

    /**
     * 设定提示词变量
     *
     * @param promptVariables 设定提示词变量
     */
    public void setPromptVariables(String promptVariables) {
        // No format check happens on set. isValid() is where the string is checked.
        this.promptVariables = promptVariables;
    }

    /**
     * 模型配置参数
     *
     * @return 模型配置参数
     */
    public NIMAIModelConfigParams getModelConfigParams() {
        return modelConfigParams;
    }

    /**
     * 模型配置参数
     *
     * @param modelConfigParams 模型配置参数
     */
    public void setModelConfigParams(NIMAIModelConfigParams modelConfigParams) {
        this.modelConfigParams = modelConfigParams;
    }

    /**
     * 模型回复内容是否流式传输
     *
     * @return 模型回复内容是否流式传输
     */
    public boolean isAIStream() {
        return aiStream;
    }

    /**
     * 模型回复内容是否流式传输
     *
     * @param aiStream 模型回复内容是否流式传输
     */
    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * Returns true only if all four checks pass, in this order: accountId, content, messages,
     * promptVariables. For example, with accountId "ai1", null content, an empty messages list and
     * null promptVariables, every check is skipped or passes and the result is true. With three
     * messages where the second is invalid, it returns false at the second, and the third is never
     * checked.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(accountId)) {
            NimLog.error(TAG, "accountId is empty");
            return false;
        }

        // A null content is allowed. Only a content that is present must report itself valid.
        if (content != null && !content.isValid()) {
            NimLog.error(TAG, "content is invalid");
            return false;
        }

        // Both a null list and an empty list skip this check. Inside a non-empty list, each
        // element has isValid() called on it directly, so a null element throws
        // NullPointerException.
        if (messages != null && !messages.isEmpty()) {
            for (NIMAIModelCallMessage message : messages) {
                if (!message.isValid()) {
                    NimLog.error(TAG, "message is invalid");
                    return false;
                }
            }
        }

        // A non-null promptVariables must pass StringUtils.isJsonString. An empty string is not skipped here and goes
        // to StringUtils.isJsonString like any other value.
        if (promptVariables != null && !StringUtils.isJsonString(promptVariables)) {
            NimLog.error(TAG, "promptVariables is invalid");
            return false;
        }

        // modelConfigParams and aiStream are never examined, so any value of them passes.
        return true;
    }

    /**
     * Each setter returns the same Builder for chaining. build() can be called more than once, and
     * each call yields a new instance sharing the builder's current references, such as the same
     * messages list.
     */
    public static class Builder {
        /**
         * AI 账号 ID
         */
        private String accountId;

        /**
         * 模型调用内容
         */
        private NIMAIModelCallContent content;

        /**
         * 模型调用消息体列表
         */
        private List<NIMAIModelCallMessage> messages;

        /**
         * 设定提示词变量
         */
        private String promptVariables;

        /**
         * 模型配置参数
         */
        private NIMAIModelConfigParams modelConfigParams;

        /**
         * 模型回复内容是否流式传输
         */
        private boolean aiStream = false;

        /**
         * AI 账号 ID
         *
         * @param accountId AI 账号 ID
         */
        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * 模型调用内容
         *
         * @param content 模型调用内容
         */
        public Builder content(NIMAIModelCallContent content) {
            this.content = content;
            return this;
        }

        /**
         * 模型调用消息体列表
         *
         * @param messages 模型调用消息体列表
         */
        public Builder messages(List<NIMAIModelCallMessage> messages) {
            this.messages = messages;
            return this;
        }

        /**
         * 设定提示词变量
         *
         * @param promptVariables 设定提示词变量
         */
        public Builder promptVariables(String promptVariables) {
            this.promptVariables = promptVariables;
            return this;
        }

        /**
         * 模型配置参数
         *
         * @param modelConfigParams 模型配置参数
         */
        public Builder modelConfigParams(NIMAIModelConfigParams modelConfigParams) {
            this.modelConfigParams = modelConfigParams;
            return this;
        }

        /**
         * 模型回复内容是否流式传输
         *
         * @param aiStream 模型回复内容是否流式传输
         */
        public Builder aiStream(boolean aiStream) {
            this.aiStream = aiStream;
            return this;
        }

        /**
         * 创建 NIMMessageAIConfigParams 实例
         *
         * @return 创建 NIMMessageAIConfigParams 实例
         */
        public NIMMessageAIConfigParams build() {
            // accountId must go through the constructor because the field is final. The other
            // fields are assigned directly, which the nested class is allowed to do.
            NIMMessageAIConfigParams params = new NIMMessageAIConfigParams(accountId);
            params.content = content;
            params.messages = messages;
            params.promptVariables = promptVariables;
            params.modelConfigParams = modelConfigParams;
            params.aiStream = aiStream;
            return params;
        }
    }
}
