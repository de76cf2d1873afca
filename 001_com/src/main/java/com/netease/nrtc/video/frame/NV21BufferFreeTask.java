package com.netease.nrtc.video.frame;

import java.nio.ByteBuffer;

/**
 * Frees the byte buffer through JavaNV21Buffer.freeNativeBuffer when run.
 */
public final class NV21BufferFreeTask implements Runnable {
   private final ByteBuffer buffer;

   public NV21BufferFreeTask(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   @Override
   public final void run() {
      JavaNV21Buffer.freeNativeBuffer(this.buffer);
   }
}
