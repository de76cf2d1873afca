package com.netease.nimlib.sdk.msg.model;

/**
 * 消息发送可选参数
 */
public class MsgSendOption {

    /**
     * Holder for per-send options. aiConfigParams stays null unless set, and the setter stores the
     * given object as is.
     */
    private NIMMessageAIConfigParams aiConfigParams;

    /**
     * AI 配置
     *
     * @return AI 配置
     */
    public NIMMessageAIConfigParams getAiConfigParams() {
        return aiConfigParams;
    }

    /**
     * AI 配置
     *
     * @param aiConfigParams AI 配置
     */
    public void setAiConfigParams(NIMMessageAIConfigParams aiConfigParams) {
        this.aiConfigParams = aiConfigParams;
    }
}
