package com.netease.nrtc.video.coding;

/**
 * A frame's rotation in a video packet: two bits, in quarter turns.
 */
final class RotationCodec {

    private RotationCodec() {
    }

    static byte toByte(int rotation) {
        return (byte) ((((rotation % 360) + 360) % 360) / 90);
    }

    static int fromByte(byte value) {
        return (value & 0x03) * 90;
    }
}
