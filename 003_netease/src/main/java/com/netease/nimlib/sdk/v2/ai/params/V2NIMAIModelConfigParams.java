/*
 * Immutable per-call model settings: prompt, token limit, top-p and temperature, fixed in the
 * constructor.
 */
package com.netease.nimlib.sdk.v2.ai.params;

/**
 * Model settings a caller sets for one AI call.
 */
public class V2NIMAIModelConfigParams {

    private final String prompt;

    private final int maxTokens;

    private final double topP;

    private final double temperature;

    /**
     * Stores the values without checking them, so a negative maxTokens or any topP passes through
     * unchanged.
     */
    public V2NIMAIModelConfigParams(String prompt, int maxTokens, double topP, double temperature) {
        this.prompt = prompt;
        this.maxTokens = maxTokens;
        this.topP = topP;
        this.temperature = temperature;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getMaxTokens() {
        return maxTokens;
    }

    public double getTopP() {
        return topP;
    }

    public double getTemperature() {
        return temperature;
    }
}
