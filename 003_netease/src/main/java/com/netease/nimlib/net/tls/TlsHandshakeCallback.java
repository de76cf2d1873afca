/*
 * Told once the TLS handshake of a link is done and the link can be written.
 */
package com.netease.nimlib.net.tls;

public interface TlsHandshakeCallback {

    void onHandshake();
}
