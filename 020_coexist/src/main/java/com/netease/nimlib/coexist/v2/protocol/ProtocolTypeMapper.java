package com.netease.nimlib.coexist.v2.protocol;

/**
 * The service id of a chat-room request: the V2 chat-room service (36) for the V2 API's requests,
 * the V1 one (13) for the others.
 */
public final class ProtocolTypeMapper {

    private ProtocolTypeMapper() {
    }

    public static byte chatroomServiceId(boolean v2) {
        return (byte) (v2 ? 36 : 13);
    }
}
