/*
 * Assembles a login client description with chained setters and returns a LoginClientImpl from
 * build(). Six values come from the setters, and the constructor's other parameters get fixed
 * values, so they cannot be set through this builder.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.v2.auth.impl.LoginClientImpl;

public class V2NIMLoginClientBuilder {

    private V2NIMLoginClientType type;

    private String os;

    private long timestamp;

    private String customTag;

    /**
     * Stored as a plain int and passed through unchanged; it is 0 when never set.
     */
    private int customClientType;

    private String clientId;

    private V2NIMLoginClientBuilder() {
    }

    public static V2NIMLoginClientBuilder builder() {
        return new V2NIMLoginClientBuilder();
    }

    public V2NIMLoginClientBuilder setType(V2NIMLoginClientType type) {
        this.type = type;
        return this;
    }

    public V2NIMLoginClientBuilder setOs(String os) {
        this.os = os;
        return this;
    }

    public V2NIMLoginClientBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public V2NIMLoginClientBuilder setCustomTag(String customTag) {
        this.customTag = customTag;
        return this;
    }

    public V2NIMLoginClientBuilder setCustomClientType(int customClientType) {
        this.customClientType = customClientType;
        return this;
    }

    public V2NIMLoginClientBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    /**
     * Argument order follows the LoginClientImpl constructor: the six builder fields come first,
     * then null, null, 0, 0, false and 0 for the trailing parameters on every build.
     */
    public V2NIMLoginClient build() {
        return new LoginClientImpl(type,
                os,
                timestamp,
                customTag,
                customClientType,
                clientId,
                null,
                null,
                0,
                0,
                false,
                0);
    }

}
