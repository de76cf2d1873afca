/*
 * Converts the frame to NV21, copies it into a byte array and writes it as a quality-90 JPEG. The
 * file is named by the current time in milliseconds and goes into a "snapshot" folder under the
 * external files directory, or under the internal files directory when external storage is not
 * available. The listener hears true with the file's absolute path, or false with a reason.
 */
package com.netease.nrtc.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.coding.VideoFrameFormat;
import com.netease.yunxin.base.trace.Trace;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a frame as a JPEG in the app's snapshot folder and tells the listener whether it worked
 * and where the picture is (or what went wrong).
 */
public class SnapshotCapturer implements ISnapshooter {

    public interface SnapshotCapturerListener {
        void onSnapshot(boolean success, String info);
    }

    private final Context context;
    private final SnapshotCapturerListener listener;

    public SnapshotCapturer(Context context, SnapshotCapturerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void snapshot(VideoFrame frame) {
        // The converted buffer is released in the finally block on every return and exception
        // path.
        VideoFrame.Buffer nv21 = frame.getBuffer().toFormat(VideoFrameFormat.kVideoNV21);
        try {
            int width = nv21.getWidth();
            int height = nv21.getHeight();
            byte[] data = new byte[VideoUtils.calcBufferSize(VideoFrameFormat.kVideoNV21, width, height)];
            nv21.toBytes(data);
            // getExternalFilesDir returns null when shared storage is unavailable, which triggers
            // the internal fallback.
            File dir = context.getExternalFilesDir("snapshot");
            if (dir == null) {
                dir = new File(context.getFilesDir(), "snapshot");
            }
            // mkdirs returns false when it could not create the folder, so the snapshot is
            // abandoned before any file is opened.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                listener.onSnapshot(false, "no snapshot folder");
                return;
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            boolean compressed;
            // try-with-resources closes the file before the result is reported. compressToJpeg
            // signals failure by returning false rather than by throwing.
            try (FileOutputStream out = new FileOutputStream(file)) {
                compressed = new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
            }
            if (!compressed) {
                listener.onSnapshot(false, "jpeg compression failed");
                return;
            }
            listener.onSnapshot(true, file.getAbsolutePath());
        } catch (Exception e) {
            Trace.e("SnapshotCapturer", "snapshot failed: " + e);
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null on.
            listener.onSnapshot(false, String.valueOf(e.getMessage()));
        } finally {
            nv21.release();
        }
    }
}
