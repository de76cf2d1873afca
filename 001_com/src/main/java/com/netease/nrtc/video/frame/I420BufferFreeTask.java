/*
 * Runnable that, when run, passes the stored ByteBuffer to JavaI420Buffer.freeBuffer, so freeing
 * can be run as a task.
 */
package com.netease.nrtc.video.frame;

import java.nio.ByteBuffer;

public final class I420BufferFreeTask implements Runnable {
   private final ByteBuffer buffer;

   public I420BufferFreeTask(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   @Override
   public final void run() {
      JavaI420Buffer.freeBuffer(this.buffer);
   }
}
