/*
 * The stage at which a TLS link failed.
 */
package com.netease.nimlib.net.tls;

public enum TlsErrorCode {
    TCP_CONNECT_FAILED,
    TLS_HANDSHAKE_FAILED,
    TLS_HOSTNAME_VERIFY_FAILED,
    WRITE_FAILED,
    READ_FAILED
}
