/*
 * Immutable outcome of an address fetch or a socket probe, holding a code, a success flag, a
 * message and an optional response. The factories fix the flag, and failure always leaves the
 * response null. TlsProbeDiagnostics reads the flag and message to fill a missing error.
 * TlsScheduledTask reports code 0 for any success, whatever code is stored.
 */
package com.netease.nimlib.push.tls;

import com.netease.nimlib.biz.response.Response;

public class TlsProbeResult {

    private final int code;
    private final boolean success;
    private final String message;
    private final Response.Packet response;

    public TlsProbeResult(int code, boolean success, String message, Response.Packet response) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.response = response;
    }

    public static TlsProbeResult success(int code, String message, Response.Packet response) {
        return new TlsProbeResult(code, true, message, response);
    }

    public static TlsProbeResult failure(int code, String message) {
        return new TlsProbeResult(code, false, message, null);
    }

    public int getCode() {
        return code;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TlsProbeResult{" +
                "code=" + code +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", response=" + response +
                '}';
    }
}
