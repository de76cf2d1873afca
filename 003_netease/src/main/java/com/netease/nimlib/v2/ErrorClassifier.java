/*
 * Maps error codes and packet codes to retry decisions and to the code reported for disconnect,
 * state, timeout, internal and parameter failures. The packet-based helpers test the packet's code
 * with isRecoverableCode. They pick a V2NIMErrorCode value on a match, or a plain numeric fallback
 * when it does not match or the packet is null.
 */
package com.netease.nimlib.v2;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.error.ClientError;
import com.netease.nimlib.v2.error.ConnectionError;

public class ErrorClassifier {
    public static boolean isRetryableCode(int code, boolean isIM) {
        // The IM path accepts only the four connection-related V2NIMErrorCode values; other
        // callers retry only on 408 or 415.
        if (isIM) {
            return code == V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode()
                    || code == V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_TIMEOUT.getCode()
                    || code == V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode()
                    || code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode();
        } else {
            return code == 408
                    || code == 415;
        }
    }

    public static boolean isRecoverableCode(int code) {
        // A fixed set of codes from 18 to 37 that leaves out 20 through 25.
        return code == 26 || code == 27 || code == 28
                || code == 30 || code == 31 || code == 32
                || code == 33 || code == 29 || code == 34
                || code == 35 || code == 36 || code == 18
                || code == 19 || code == 37;
    }

    public static boolean isConnectionError(ClientError clientError) {
        return clientError instanceof ConnectionError;
    }

    public static boolean isRecoverablePacket(PacketHeader packet) {
        if (packet == null) {
            return false;
        }
        // The packet code is a byte widened to int, and a null packet is never recoverable.
        return isRecoverableCode((int) packet.getCode());
    }

    public static int packetErrorCode(PacketHeader packet) {
        if (packet == null) {
            return 415;
        }
        // A null packet and a non-recoverable one both map to 415.
        return isRecoverableCode((int) packet.getCode())
                ? V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode()
                : 415;
    }

    public static int packetStateErrorCode(PacketHeader packet) {
        if (packet == null) {
            return 509;
        }
        return stateErrorCode(packet.getCode());
    }

    public static int stateErrorCode(byte code) {
        // A recoverable code gives the illegal-state code and anything else gives 509, mirroring
        // timeoutErrorCode's choice.
        return isRecoverableCode(code)
                ? V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode()
                : 509;
    }

    public static int packetTimeoutErrorCode(PacketHeader packet) {
        if (packet == null) {
            return 408;
        }
        return timeoutErrorCode(packet.getCode());
    }

    public static int timeoutErrorCode(byte code) {
        return isRecoverableCode(code)
                ? V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode()
                : 408;
    }

    public static int internalErrorCode(boolean hasCause) {
        // The flag alone chooses between the internal V2NIMErrorCode value and 1000.
        return hasCause
                ? V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode()
                : 1000;
    }

    public static int invalidParamErrorCode(boolean hasCause) {
        return hasCause
                ? V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode()
                : 414;
    }

}
