package com.netease.nimlib.sdk.v2.common;

/**
 * The anti-spam settings of a call: the business id the server checks the content under.
 */
public class V2NIMAntispamConfig {

    private final String antispamBusinessId;

    public V2NIMAntispamConfig(String antispamBusinessId) {
        this.antispamBusinessId = antispamBusinessId;
    }

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }
}
