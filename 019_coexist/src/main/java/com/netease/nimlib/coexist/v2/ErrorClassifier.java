/*
 * Static helpers that sort error codes into retryable or recoverable groups and turn a packet
 * header's service id into an error code. Every packet helper checks the id against the fixed id
 * set in isRecoverableCode. When the id matches, the helper returns an SDK error code; otherwise
 * it returns a raw fallback code. A null header gets the same fallback as a non-matching id,
 * except in isRetryablePacket, which simply answers false.
 */
package com.netease.nimlib.coexist.v2;

import com.netease.nimlib.invoke.RemoteServiceBase;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.coexist.v2.invocation.MultiResponder;
import com.netease.nimlib.coexist.v2.invocation.V2ServiceRemoteBase;

public class ErrorClassifier {

    public static boolean isRetryableCode(int code, boolean isFailed) {
        // The flag picks the code family: four connection-level SDK codes when true, the raw codes
        // 408 and 415 when false.
        if (isFailed) {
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
        // Exactly thirteen ids match: 18, 19, and 26 through 36.
        return code == 26
                || code == 27
                || code == 28
                || code == 30
                || code == 31
                || code == 32
                || code == 33
                || code == 29
                || code == 34
                || code == 35
                || code == 36
                || code == 18
                || code == 19;
    }

    public static boolean isNetworkEvent(RemoteServiceBase service) {
        return service instanceof RemoteServiceBase;
    }

    public static boolean isNetworkChangeEvent(MultiResponder responder) {
        // True only for responders that are V2ServiceRemoteBase instances; null gives false.
        return responder instanceof V2ServiceRemoteBase;
    }

    public static boolean isRetryablePacket(PacketHeader packet) {
        if (packet == null) {
            return false;
        } else {
            // The byte id widens with its sign, so ids above 127 come out negative and never
            // match.
            return isRecoverableCode((int) packet.getServiceId());
        }
    }

    public static int getPacketDisconnectCode(PacketHeader packet) {
        if (packet == null) {
            return 415;
        } else if (isRecoverableCode((int) packet.getServiceId())) {
            return V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode();
        } else {
            return 415;
        }
    }

    public static int getPacketErrorCodeOrDefault(PacketHeader packet) {
        if (packet == null) {
            return 509;
        } else {
            return mapByteToStateCode(packet.getServiceId());
        }
    }

    public static int mapByteToStateCode(byte code) {
        // Example: id 19 maps to the illegal-state code, and id 40 maps to 509.
        if (isRecoverableCode((int) code)) {
            return V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode();
        } else {
            return 509;
        }
    }

    public static int getPacketTimeoutCode(PacketHeader packet) {
        if (packet == null) {
            return 408;
        } else {
            return mapByteToTimeoutCode(packet.getServiceId());
        }
    }

    public static int mapByteToTimeoutCode(byte code) {
        // Example: id 26 maps to the protocol-timeout code, and id 40 maps to 408.
        if (isRecoverableCode((int) code)) {
            return V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode();
        } else {
            return 408;
        }
    }

    public static int mapInternalFlagCode(boolean isInternal) {
        // A true flag gives the SDK internal code and false gives the raw 1000; mapParamFlagCode
        // follows the same pattern with 414.
        if (isInternal) {
            return V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode();
        } else {
            return 1000;
        }
    }

    public static int mapParamFlagCode(boolean isParam) {
        if (isParam) {
            return V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode();
        } else {
            return 414;
        }
    }

}
