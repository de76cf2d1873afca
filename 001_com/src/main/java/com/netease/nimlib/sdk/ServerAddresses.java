package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Where the SDK's servers are, when the app sets them in SDKOptions.serverConfig. defaultLink is
 * the IM link address, "host:port"; nosUploadLbs the URL of the service that names the file
 * server's upload addresses; chatroomLbs the URLs (comma-separated) of the service that names a chat
 * room's link addresses.
 */
public class ServerAddresses implements Serializable {

    public String defaultLink;

    public String nosUploadLbs;

    public String chatroomLbs;
}
