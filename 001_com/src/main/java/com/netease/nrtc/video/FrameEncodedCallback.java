package com.netease.nrtc.video;

import java.nio.ByteBuffer;

/**
 * Where the encoder hands each encoded frame: size bytes at the start of the buffer.
 */
public interface FrameEncodedCallback {

    int onEncoded(ByteBuffer buffer, int size, int width, int height, byte flags, byte spatialLayer,
                  long timestamp, int rotation, int encodeCostTimeMs);
}
