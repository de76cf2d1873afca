/*
 * Runnable that passes the stored ByteBuffer to JavaI420Buffer.freeByteBuffer when run, so freeing
 * can be scheduled as a task.
 */
package com.netease.nrtc.video.frame;

import java.nio.ByteBuffer;

public final class I420ByteBufferFreeTask implements Runnable {
   private final ByteBuffer buffer;

   public I420ByteBufferFreeTask(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   @Override
   public final void run() {
      JavaI420Buffer.freeByteBuffer(this.buffer);
   }
}
