/*
 * Gathers the settings for an AI-related message: a required account id fixed at construction,
 * plus optional call content, context messages, a prompt-variable string, model configuration and
 * a streaming flag. Objects come from the public constructor and setters, or from the nested
 * Builder, whose build passes every collected value through those setters. isValid and
 * getInvalidMsg check in the same order: account id, content, each unfiltered message, then prompt
 * variables. isValid logs the first problem, getInvalidMsg names it, and a null from getInvalidMsg
 * means no problem was found.
 */
package com.netease.nimlib.sdk.v2.message.params;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallMessage;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelConfigParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class V2NIMMessageAIConfigParams implements Serializable {

    /**
     * Log tag for the errors isValid writes.
     */
    private static final String TAG = "V2NIMMessageAIConfigParams";

    private final String accountId;

    private V2NIMAIModelCallContent content;

    private List<V2NIMAIModelCallMessage> messages;

    private String promptVariables;

    private V2NIMAIModelConfigParams modelConfigParams;

    private boolean aiStream = false;

    /**
     * Private and leaves accountId null, so an object made this way fails isValid at the first
     * check.
     */
    private V2NIMMessageAIConfigParams() {
        this(null);
    }

    public V2NIMMessageAIConfigParams(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public V2NIMAIModelCallContent getContent() {
        return content;
    }

    public void setContent(V2NIMAIModelCallContent content) {
        this.content = content;
    }

    public List<V2NIMAIModelCallMessage> getMessages() {
        return messages;
    }

    /**
     * Returns the stored list itself when it is null or empty. Otherwise it returns a new list
     * without null entries and without messages whose shouldBeFiltered is true; for example, [a,
     * null, b], where b should be filtered, yields [a].
     */
    public List<V2NIMAIModelCallMessage> getFilteredMessages(){
        if (messages == null || messages.isEmpty()) {
            return messages;
        }
        List<V2NIMAIModelCallMessage> ret = new ArrayList<>();
        for (V2NIMAIModelCallMessage message : messages) {
            if (message != null && !message.shouldBeFiltered()) {
                ret.add(message);
            }
        }
        return ret;
    }

    public void setMessages(List<V2NIMAIModelCallMessage> messages) {
        this.messages = messages;
    }

    public String getPromptVariables() {
        return promptVariables;
    }

    public void setPromptVariables(String promptVariables) {
        this.promptVariables = promptVariables;
    }

    public V2NIMAIModelConfigParams getModelConfigParams() {
        return modelConfigParams;
    }

    public void setModelConfigParams(V2NIMAIModelConfigParams modelConfigParams) {
        this.modelConfigParams = modelConfigParams;
    }

    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * Stops at the first failure and logs it; null content and a null or empty message list are
     * accepted, since both are optional.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(accountId)) {
            NimLog.error(TAG, "accountId is empty");
            return false;
        }
        if (content != null && !content.isValid()) {
            NimLog.error(TAG, "content is invalid");
            return false;
        }
        // Null entries and entries that should be filtered are skipped, so only the messages
        // getFilteredMessages would keep must be valid.
        if (messages != null && !messages.isEmpty()) {
            for (V2NIMAIModelCallMessage message : messages) {
                if (message != null && !message.shouldBeFiltered() && !message.isValid()) {
                    NimLog.error(TAG, "message is invalid");
                    return false;
                }
            }
        }
        // A non-null promptVariables must pass StringUtils.isJsonString.
        if (promptVariables != null && !StringUtils.isJsonString(promptVariables)) {
            NimLog.error(TAG, "promptVariables is invalid");
            return false;
        }
        return true;
    }

    /**
     * Runs the same checks as isValid without logging. Message errors come from each message's own
     * getInvalidMsg and gain a "message." prefix, so a message reporting X yields "message.X".
     */
    public String getInvalidMsg() {
        if (TextUtils.isEmpty(accountId)) {
            return "accountId is empty";
        }
        if (content != null && !content.isValid()) {
            return "content is invalid";
        }
        if (messages != null && !messages.isEmpty()) {
            for (V2NIMAIModelCallMessage message : messages) {
                if (message != null && !message.shouldBeFiltered()) {
                    String msg = message.getInvalidMsg();
                    if (msg != null) {
                        return "message." + msg;
                    }
                }
            }
        }
        if (promptVariables != null && !StringUtils.isJsonString(promptVariables)) {
            return "promptVariables is not json";
        }
        return null;
    }


    /**
     * Collects the same values as the outer class; accountId may be left unset, in which case the
     * built object fails isValid.
     */
    public static class Builder {

        private String accountId;

        private V2NIMAIModelCallContent content;

        private List<V2NIMAIModelCallMessage> messages;

        private String promptVariables;

        private V2NIMAIModelConfigParams modelConfigParams;

        private boolean aiStream = false;

        public Builder() {
        }

        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder content(V2NIMAIModelCallContent content) {
            this.content = content;
            return this;
        }

        public Builder messages(List<V2NIMAIModelCallMessage> messages) {
            this.messages = messages;
            return this;
        }

        public Builder promptVariables(String promptVariables) {
            this.promptVariables = promptVariables;
            return this;
        }

        public Builder modelConfigParams(V2NIMAIModelConfigParams v2NIMAIModelConfigParams) {
            this.modelConfigParams = v2NIMAIModelConfigParams;
            return this;
        }

        public Builder aiStream(boolean aiStream) {
            this.aiStream = aiStream;
            return this;
        }

        /**
         * The account id goes through the constructor because it is final; the other values go
         * through the setters, and the messages list is stored as the same reference.
         */
        public V2NIMMessageAIConfigParams build() {
            V2NIMMessageAIConfigParams config = new V2NIMMessageAIConfigParams(accountId);

            // 设置所有通过 builder 设置的参数
            config.setContent(content);
            config.setMessages(messages);
            config.setPromptVariables(promptVariables);
            config.setModelConfigParams(modelConfigParams);
            config.setAIStream(aiStream);

            return config;
        }
    }
}
