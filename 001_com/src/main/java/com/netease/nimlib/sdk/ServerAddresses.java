package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Where the SDK's servers are, when the app sets them in SDKOptions.serverConfig. defaultLink is
 * the IM link address, "host:port".
 */
public class ServerAddresses implements Serializable {

    public String defaultLink;
}
