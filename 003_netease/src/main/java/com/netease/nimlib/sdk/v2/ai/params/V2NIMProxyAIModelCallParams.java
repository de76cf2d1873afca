/*
 * Collects the arguments for one proxied AI model call and checks them before use. accountId,
 * requestId and content are fixed at construction. History messages, prompt variables, model
 * config, antispam config and the stream flag are optional and can be set later through setters or
 * through the Builder. Neither the constructor nor build() validates anything, so isValid must be
 * called separately; it logs the first problem it finds and returns false.
 */
package com.netease.nimlib.sdk.v2.ai.params;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.v2.ai.config.V2NIMProxyAICallAntispamConfig;

import java.util.List;

/**
 * V2NIMProxyAIModelCallParams类用于封装代理调用AI模型所需的参数。
 * 该类包含调用AI模型所需的各种参数，如账户ID、请求ID、内容、消息历史等。
 */

public class V2NIMProxyAIModelCallParams {
    private static final String TAG = "V2NIMProxyAIModelCallParams";

    /**
     * Private and sets everything to null, so it cannot be called from outside the class, and any
     * instance made through it would fail isValid on the empty accountId.
     */
    private V2NIMProxyAIModelCallParams() {
        this(null, null, null);
    }

    /**
     * Sets aiStream to false explicitly, matching the field initializer, so a caller who never
     * touches the flag gets a non-streamed call.
     */
    public V2NIMProxyAIModelCallParams(String accountId, String requestId, V2NIMAIModelCallContent content) {
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
        this.aiStream = false;
    }

    /**
     * 获取数字人帐号
     *
     * @return 数字人帐号
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取请求id
     *
     * @return 请求id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 获取消息内容及类型
     *
     * @return 消息内容及类型
     */
    public V2NIMAIModelCallContent getContent() {
        return content;
    }

    /**
     * 获取历史消息
     *
     * @return 历史消息
     */
    public List<V2NIMAIModelCallMessage> getMessages() {
        return messages;
    }

    /**
     * 获取提示词变量
     *
     * @return 提示词变量
     */
    public String getPromptVariables() {
        return promptVariables;
    }

    /**
     * 获取模型的配置
     *
     * @return 模型配置
     */
    public V2NIMAIModelConfigParams getModelConfigParams() {
        return modelConfigParams;
    }

    /**
     * 获取运营自定义的审核配置
     *
     * @return 运营自定义的审核配置
     */
    public V2NIMProxyAICallAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    /**
     * 是否是流式返回，默认false
     *
     * @return 是否是流式返回
     */
    public boolean isAIStream() {
        return aiStream;
    }

    /**
     * 设置历史消息
     *
     * @param messages 历史消息
     */
    public void setMessages(List<V2NIMAIModelCallMessage> messages) {
        this.messages = messages;
    }

    /**
     * 设置提示词变量
     *
     * @param promptVariables 提示词变量
     */
    public void setPromptVariables(String promptVariables) {
        this.promptVariables = promptVariables;
    }

    /**
     * 设置模型配置
     *
     * @param modelConfigParams 模型配置
     */
    public void setModelConfigParams(V2NIMAIModelConfigParams modelConfigParams) {
        this.modelConfigParams = modelConfigParams;
    }

    /**
     * 设置运营自定义的审核配置
     *
     * @param antispamConfig 运营自定义的审核配置
     */
    public void setAntispamConfig(V2NIMProxyAICallAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    /**
     * 设置是否是流式返回，默认false
     *
     * @param aiStream 是否是流式返回
     */
    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * 检查AI代理参数是否有效
     *
     * @return 如果参数有效则返回true，否则返回false
     */
    public boolean isValid() {

        // TextUtils.isEmpty is true for null and for a zero-length string. A value of only spaces,
        // such as " ", passes this check.
        if (TextUtils.isEmpty(accountId)) {
            NimLog.error(TAG, "accountId is empty");
            return false;
        }

        if (TextUtils.isEmpty(requestId)) {
            NimLog.error(TAG, "requestId is empty");
            return false;
        }

        // A null content is rejected before content.isValid() is called. Any content rule beyond
        // that is decided by V2NIMAIModelCallContent itself.
        if (content == null || !content.isValid()) {
            NimLog.error(TAG, "content is invalid");
            return false;
        }

        // History is optional: a null or empty list skips the loop. Otherwise every message must
        // pass its own isValid; the first failing one stops the check, and only the generic
        // "message is invalid" line is logged here.
        if (messages != null && !messages.isEmpty()) {
            for (V2NIMAIModelCallMessage message : messages) {
                if (!message.isValid()) {
                    NimLog.error(TAG, "message is invalid");
                    return false;
                }
            }
        }

        //检查promptVariables格式是否合法
        if (promptVariables != null && !StringUtils.isJsonString(promptVariables)) {
            // Reached only for a non-null value that StringUtils.isJsonString rejects. A null promptVariables skips the
            // check, while an empty string does not.
            NimLog.error(TAG, "promptVariables is invalid");
            return false;
        }

        return true;
    }

    /**
     * These three are final. They can only come from the constructor, which build() also uses, so
     * they cannot change after creation.
     */
    private final String accountId;
    private final String requestId;
    private final V2NIMAIModelCallContent content;
    private List<V2NIMAIModelCallMessage> messages;
    private String promptVariables;
    private V2NIMAIModelConfigParams modelConfigParams;
    private V2NIMProxyAICallAntispamConfig antispamConfig;
    private boolean aiStream = false;

    /**
     * Builder类用于构建V2NIMProxyAIModelCallParams实例。
     */
    public static class Builder {
        private String accountId;
        private String requestId;
        private V2NIMAIModelCallContent content;
        private List<V2NIMAIModelCallMessage> messages;
        private String promptVariables;
        private V2NIMAIModelConfigParams modelConfigParams;
        private V2NIMProxyAICallAntispamConfig antispamConfig;
        private boolean aiStream = false;

        /**
         * 设置数字人帐号
         *
         * @param accountId 数字人帐号
         * @return Builder
         */
        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * 设置请求id
         *
         * @param requestId 请求id
         * @return Builder
         */
        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * 设置消息内容及类型
         * 注意：消息内容必须设置
         *
         * @param content 消息内容及类型
         * @return Builder
         */
        public Builder content(V2NIMAIModelCallContent content) {
            this.content = content;
            return this;
        }

        /**
         * 设置历史消息
         *
         * @param messages 历史消息
         * @return Builder
         */
        public Builder messages(List<V2NIMAIModelCallMessage> messages) {
            this.messages = messages;
            return this;
        }

        /**
         * 设置提示词变量
         *
         * @param promptVariables 提示词变量
         * @return Builder
         */
        public Builder promptVariables(String promptVariables) {
            this.promptVariables = promptVariables;
            return this;
        }

        /**
         * 设置模型配置
         *
         * @param modelConfigParams 模型配置
         * @return Builder
         */
        public Builder modelConfigParams(V2NIMAIModelConfigParams modelConfigParams) {
            this.modelConfigParams = modelConfigParams;
            return this;
        }

        /**
         * 设置运营自定义的审核配置
         *
         * @param antispamConfig 运营自定义的审核配置
         * @return Builder
         */
        public Builder antispamConfig(V2NIMProxyAICallAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        /**
         * 设置是否是流式返回，默认false
         *
         * @param aiStream 是否是流式返回
         * @return Builder
         */
        public Builder aiStream(boolean aiStream) {
            this.aiStream = aiStream;
            return this;
        }

        /**
         * 构建V2NIMProxyAIModelCallParams实例
         *
         * @return V2NIMProxyAIModelCallParams实例
         */
        public V2NIMProxyAIModelCallParams build() {
            // The three required values go through the public constructor. The optional ones are
            // written straight into the new object's private fields, which the nested class is
            // allowed to reach. The messages list is assigned as the same reference the caller
            // passed, not a new list.
            V2NIMProxyAIModelCallParams params = new V2NIMProxyAIModelCallParams(accountId, requestId, content);
            params.messages = messages;
            params.promptVariables = promptVariables;
            params.modelConfigParams = modelConfigParams;
            params.antispamConfig = antispamConfig;
            // Assigned after the constructor has set aiStream to false, so the Builder's value,
            // false by default, is the one that takes effect.
            params.aiStream = aiStream;
            return params;
        }
    }
}
