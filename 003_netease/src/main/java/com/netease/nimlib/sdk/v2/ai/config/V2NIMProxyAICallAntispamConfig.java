/*
 * Immutable pair of settings sent with a proxied AI call: whether anti-spam checking is on and
 * which business id it uses.
 */
package com.netease.nimlib.sdk.v2.ai.config;

/**
 * Anti-spam settings of a proxied AI call.
 */
public class V2NIMProxyAICallAntispamConfig {

    private final boolean antispamEnabled;

    private final String antispamBusinessId;

    /**
     * Both values are fixed here with no checks, so a null business id is kept as given.
     */
    public V2NIMProxyAICallAntispamConfig(boolean antispamEnabled, String antispamBusinessId) {
        this.antispamEnabled = antispamEnabled;
        this.antispamBusinessId = antispamBusinessId;
    }

    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }
}
