package com.netease.nimlib.coexist.push;

import com.netease.nimlib.sdk.auth.ClientType;

/**
 * The kind of client this SDK logs in as.
 */
public final class ClientInfo {

    private ClientInfo() {
    }

    public static int getClientType() {
        return ClientType.Android;
    }
}
