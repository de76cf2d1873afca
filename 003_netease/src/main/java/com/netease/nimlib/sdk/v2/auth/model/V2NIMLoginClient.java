/*
 * Read-only description of one logged-in client: its type, OS, timestamp, custom tag, custom
 * client type, client id and IP address.
 */
package com.netease.nimlib.sdk.v2.auth.model;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;

public interface V2NIMLoginClient {

    V2NIMLoginClientType getType();

    String getOs();

    long getTimestamp();

    String getCustomTag();

    int getCustomClientType();
    String getClientId();
    String getClientIP();
}
