/*
 * Mutable holder for an AI user's model settings, filled through setters and read through getters
 * with no validation.
 */
package com.netease.nimlib.sdk.v2.ai.config;

import java.util.List;

/**
 * The model settings of an AI user, as the server gives them.
 */
public class V2NIMAIModelConfig {

    private String model;

    private String prompt;

    private List<String> promptKeys;

    private int maxTokens;

    private double topP;

    private double temperature;

    /**
     * Leaves every field unset: model, prompt and the key list null, maxTokens 0, topP and
     * temperature 0.0.
     */
    public V2NIMAIModelConfig() {
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public List<String> getPromptKeys() {
        return promptKeys;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getPromptKeys.
     */
    public void setPromptKeys(List<String> promptKeys) {
        this.promptKeys = promptKeys;
    }

    public int getMaxTokens() {
        return maxTokens;
    }

    public void setMaxTokens(int maxTokens) {
        this.maxTokens = maxTokens;
    }

    public double getTopP() {
        return topP;
    }

    public void setTopP(double topP) {
        this.topP = topP;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }
}
