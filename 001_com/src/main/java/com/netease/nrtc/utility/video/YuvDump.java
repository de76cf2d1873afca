/*
 * Appends each frame given to onFrame to one file as raw I420 planes, with no header or separator,
 * so frames sit back to back. Once release has run, later frames are dropped.
 */
package com.netease.nrtc.utility.video;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.yunxin.base.trace.Trace;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes captured frames, as raw I420, one after another into a file for debugging.
 */
public class YuvDump {

    private FileOutputStream out;

    public YuvDump(String path) throws IOException {
        out = new FileOutputStream(path);
    }

    public void onFrame(VideoFrame frame) {
        if (out == null) {
            return;
        }
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        try {
            int w = i420.getWidth();
            int h = i420.getHeight();
            // The two chroma planes are rounded up for odd sizes. For example, 3x3 gives 9 + 2·2·2
            // = 17 bytes.
            byte[] bytes = new byte[w * h + ((w + 1) / 2) * ((h + 1) / 2) * 2];
            i420.toBytes(bytes);
            out.write(bytes);
        } catch (IOException e) {
            Trace.e("YuvDump", "write failed: " + e.getMessage());
        } finally {
            // Runs on the write-failure path too, so the converted buffer is always released.
            i420.release();
        }
    }

    public void release() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            // Nulling the stream makes onFrame a no-op and lets release be called again.
            out = null;
        }
    }
}
