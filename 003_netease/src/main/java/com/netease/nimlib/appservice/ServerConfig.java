package com.netease.nimlib.appservice;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.ServerAddresses;

/**
 * The server addresses the SDK uses, from the app's settings (SDKOptions.serverConfig).
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    /**
     * The IM NOS LBS: the service that names the upload addresses of the file server.
     */
    public static String getNosUploadLbsEndpoint() {
        ServerAddresses addresses = NimConfig.getServerAddresses();
        return addresses == null ? null : addresses.nosUploadLbs;
    }
}
