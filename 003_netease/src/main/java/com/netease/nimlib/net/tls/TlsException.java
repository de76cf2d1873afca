/*
 * A TLS link failure, with the stage at which it happened.
 */
package com.netease.nimlib.net.tls;

public class TlsException extends RuntimeException {

    private final TlsErrorCode stage;

    public TlsException(TlsErrorCode stage, String message) {
        super(message);
        this.stage = stage;
    }

    public TlsException(TlsErrorCode stage, String message, Throwable cause) {
        super(message, cause);
        this.stage = stage;
    }

    public TlsErrorCode getStage() {
        return stage;
    }
}
