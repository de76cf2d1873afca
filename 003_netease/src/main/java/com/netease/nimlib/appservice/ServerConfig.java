package com.netease.nimlib.appservice;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.ServerAddresses;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The chat-room LBS: the services that name a chat room's link addresses.
     */
    public static List<String> getChatroomLbsUrls() {
        ServerAddresses addresses = NimConfig.getServerAddresses();
        List<String> urls = new ArrayList<>();
        if (addresses != null && addresses.chatroomLbs != null) {
            for (String url : addresses.chatroomLbs.split(",")) {
                if (!url.trim().isEmpty()) {
                    urls.add(url.trim());
                }
            }
        }
        return urls;
    }
}
