/*
 * Holds one anti-spam business id as a mutable, serializable value that is set through either
 * constructor or the setter; with the no-argument constructor it stays null until set.
 */
package com.netease.nimlib.sdk.antispam.model;

import java.io.Serializable;

public class AntiSpamConfig implements Serializable {
    private String antiSpamBusinessId;

    public AntiSpamConfig() {
    }

    public AntiSpamConfig(String antiSpamBusinessId) {
        this.antiSpamBusinessId = antiSpamBusinessId;
    }

    public String getAntiSpamBusinessId() {
        return antiSpamBusinessId;
    }

    public void setAntiSpamBusinessId(String antiSpamBusinessId) {
        this.antiSpamBusinessId = antiSpamBusinessId;
    }

    @Override
    public String toString() {
        // Quotes the id, so a null id prints as 'null'.
        return "AntiSpamConfig{" +
                "antiSpamBusinessId='" + antiSpamBusinessId + '\'' +
                '}';
    }
}
