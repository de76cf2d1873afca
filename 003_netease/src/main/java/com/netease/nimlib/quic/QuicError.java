/*
 * Wraps an integer error code from the QUIC layer with free-form diagnostic text and derives a
 * symbolic name from the code. The CODE_ and NAME_ constants are paired one to one through
 * nameForCode, so a new code needs both a name constant and a switch case, or it reports UNKNOWN.
 */
package com.netease.nimlib.quic;

public final class QuicError {

    // ---- Integer error codes ----

    public static final int CODE_NONE = 0;

    public static final int CODE_HANDSHAKE_TIMEOUT = 1;

    public static final int CODE_IDLE_TIMEOUT = 2;

    public static final int CODE_SOCKET_OPEN_ERROR = 3;

    public static final int CODE_URL_PARSE_FAILED = 4;

    public static final int CODE_KICK_OFF = 5;

    public static final int CODE_PATH_MIGRATION_TIMEOUT = 6;

    public static final int CODE_INVALID_PARAM = 7;

    // ---- String error names ----

    public static final String NAME_NONE = "NONE";

    public static final String NAME_HANDSHAKE_TIMEOUT = "HANDSHAKE_TIMEOUT";

    public static final String NAME_IDLE_TIMEOUT = "IDLE_TIMEOUT";

    public static final String NAME_SOCKET_OPEN_ERROR = "SOCKET_OPEN_ERROR";

    public static final String NAME_URL_PARSE_FAILED = "URL_PARSE_FAILED";

    public static final String NAME_KICK_OFF = "KICK_OFF";

    public static final String NAME_PATH_MIGRATION_TIMEOUT = "PATH_MIGRATION_TIMEOUT";

    public static final String NAME_INVALID_PARAM = "INVALID_PARAM";

    public static final String NAME_UNKNOWN = "UNKNOWN";

    /**
     * Kept as received even when unknown, so code 42 keeps nativeCode 42 while name becomes
     * UNKNOWN.
     */
    private final int nativeCode;
    private final String name;
    /**
     * Passed through unchanged and may be null.
     */
    private final String diagnosticText;

    /**
     * No validation of codeInt; unknown codes map to {@link #NAME_UNKNOWN}.
     */
    public QuicError(int codeInt, String text) {
        this.nativeCode = codeInt;
        // The name is computed once, so code 6 yields PATH_MIGRATION_TIMEOUT.
        this.name = nameForCode(codeInt);
        this.diagnosticText = text;
    }

    public int getNativeCode() {
        return nativeCode;
    }

    public String getName() {
        return name;
    }

    public String getDiagnosticText() {
        return diagnosticText;
    }

    public boolean isPathMigrationTimeout() {
        // Compares the raw code, so the result does not depend on the name mapping.
        return nativeCode == CODE_PATH_MIGRATION_TIMEOUT;
    }

    private static String nameForCode(int code) {
        switch (code) {
            case CODE_NONE:
                return NAME_NONE;
            case CODE_HANDSHAKE_TIMEOUT:
                return NAME_HANDSHAKE_TIMEOUT;
            case CODE_IDLE_TIMEOUT:
                return NAME_IDLE_TIMEOUT;
            case CODE_SOCKET_OPEN_ERROR:
                return NAME_SOCKET_OPEN_ERROR;
            case CODE_URL_PARSE_FAILED:
                return NAME_URL_PARSE_FAILED;
            case CODE_KICK_OFF:
                return NAME_KICK_OFF;
            case CODE_PATH_MIGRATION_TIMEOUT:
                return NAME_PATH_MIGRATION_TIMEOUT;
            case CODE_INVALID_PARAM:
                return NAME_INVALID_PARAM;
            default:
                // Covers negative codes and any value above 7.
                return NAME_UNKNOWN;
        }
    }
}
