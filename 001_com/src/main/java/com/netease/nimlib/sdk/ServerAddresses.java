package com.netease.nimlib.sdk;

import com.netease.nimlib.push.packet.asymmetric.AsymmetricType;
import com.netease.nimlib.push.packet.symmetry.SymmetryType;

import java.io.Serializable;

/**
 * Where the SDK's servers are, when the app sets them in SDKOptions.serverConfig. defaultLink is
 * the IM link address, "host:port"; nosUploadLbs the URL of the service that names the file
 * server's upload addresses; chatroomLbs the URLs (comma-separated) of the service that names a chat
 * room's link addresses. A private deployment also names the two parts of its key-negotiation key
 * (negoKeyEncaKeyParta, negoKeyEncaKeyPartb), its module, the ciphers of the key negotiation
 * (negoKeyNeca) and of the link (commEnca), and whether its servers are test servers.
 */
public class ServerAddresses implements Serializable {

    public String defaultLink;

    public String nosUploadLbs;

    public String chatroomLbs;

    public String negoKeyEncaKeyParta;

    public String negoKeyEncaKeyPartb;

    public String module;

    public AsymmetricType negoKeyNeca;

    public SymmetryType commEnca;

    public boolean test;
}
