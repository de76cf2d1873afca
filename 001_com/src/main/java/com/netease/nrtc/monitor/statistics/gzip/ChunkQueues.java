package com.netease.nrtc.monitor.statistics.gzip;

import java.nio.ByteBuffer;

/**
 * Queues of encoded samples kept gzip-compressed until a report reads them back in order.
 */
public final class ChunkQueues {

    /**
     * Samples are pushed while a report fills; getMemorySize closes the compressed stream and
     * tells its size, after which poll gives the samples back in push order.
     */
    public static final class ChunkQueue {
        private final Gzip.Codec codec = Gzip.create();

        public void push(ByteBuffer chunk) {
            byte[] data = new byte[chunk.remaining()];
            chunk.duplicate().get(data);
            codec.write(data);
        }

        public int getMemorySize() {
            return codec.finishWrite();
        }

        public ByteBuffer poll() {
            return codec.read();
        }

        public boolean isEmpty() {
            return codec.isEmpty();
        }

        public void clear() {
            codec.reset();
        }
    }

    public static ChunkQueue create() {
        return new ChunkQueue();
    }

    private ChunkQueues() {
    }
}
