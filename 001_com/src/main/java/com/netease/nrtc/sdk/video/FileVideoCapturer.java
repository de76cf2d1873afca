/*
 * Loops a video file's first video track as a frame source. The constructor selects the track.
 * startCapture creates a decoder that draws onto a Surface over the helper's SurfaceTexture, then
 * starts a thread running decode. That thread feeds samples in, renders each decoded output to the
 * surface and sleeps one frame interval. The helper then calls onTextureFrameAvailable, which
 * wraps the texture in a VideoFrame for the observer. initialize must come before startCapture.
 * stopCapture ends the loop and waits for the thread, which stops and releases the decoder.
 * dispose also releases the extractor.
 */
package com.netease.nrtc.sdk.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import com.netease.nrtc.video.frame.TextureFrameBuffer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.nrtc.video.render.RenderCommon;

import java.io.IOException;

/**
 * Plays a video file's first video track as the video source, from the start again at its end: the
 * platform decoder draws into the texture helper's surface, and each frame goes to the observer as
 * an OES texture.
 */
public class FileVideoCapturer implements IVideoCapturer, SurfaceTextureHelper.OnTextureFrameAvailableListener {

    /**
     * Set up in the constructor and then read by the decode thread; its read position wraps back
     * to the start at the end of the file.
     */
    private final MediaExtractor extractor = new MediaExtractor();
    private final MediaFormat format;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoCapturerObserver observer;
    private Thread decodeThread;
    /**
     * Written by stopCapture on the caller's thread and checked by the decode loop on each pass,
     * so it must be volatile.
     */
    private volatile boolean running;
    /**
     * Read by the decode thread for pacing and by the frame callback, and changed by
     * changeCaptureFormat while playing.
     */
    private int frameRate;

    /**
     * @param inputFile video file to be used as the video data source
     * @throws IOException when the file can't be read or holds no video track
     */
    public FileVideoCapturer(String inputFile) throws IOException {
        extractor.setDataSource(inputFile);
        MediaFormat video = null;
        // The `video == null` condition stops the scan at the first track whose MIME type starts
        // with "video/".
        for (int i = 0; i < extractor.getTrackCount() && video == null; i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                video = f;
            }
        }
        // Without a video track the object is never built, so the extractor is released here
        // before throwing.
        if (video == null) {
            extractor.release();
            throw new IOException("no video track in " + inputFile);
        }
        format = video;
    }

    @Override
    public void initialize(Context context, SurfaceTextureHelper surfaceTextureHelper, VideoCapturerObserver observer) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.observer = observer;
    }

    @Override
    public synchronized void startCapture(int width, int height, int frameRate) {
        this.frameRate = frameRate;
        // Declared outside the try so a decoder that was created but then failed to configure or
        // start can still be released.
        MediaCodec created = null;
        try {
            created = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // The texture takes the file's own size; the requested width and height are not used
            // here.
            surfaceTextureHelper.setTextureSize(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
            created.configure(format, new Surface(surfaceTextureHelper.getSurfaceTexture()), null, 0);
            created.start();
        } catch (IOException | RuntimeException e) {
            if (created != null) {
                created.release();
            }
            // Returns before decodeThread is set, so a later stopCapture finds it null and does
            // nothing.
            observer.onCapturerStarted(false);
            return;
        }
        final MediaCodec codec = created;
        running = true;
        surfaceTextureHelper.startListening(this);
        observer.onCapturerStarted(true);
        decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                decode(codec);
            }
        }, "FileVideoCapturer");
        decodeThread.start();
    }

    /**
     * Feeds the samples to the decoder and shows one decoded frame per frame interval.
     */
    private void decode(MediaCodec codec) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (running) {
                // The timeout is in microseconds, so each pass waits up to 10 ms. A negative index
                // means no input buffer was free, and the loop goes on to the output side.
                int in = codec.dequeueInputBuffer(10_000);
                if (in >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                    if (size < 0) {
                        // At the end: back to the start, dropping what the decoder still holds.
                        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        codec.flush();
                        // Per MediaCodec, flush invalidates every dequeued buffer index, so `in`
                        // is not queued and the next pass dequeues afresh.
                        continue;
                    }
                    // The sample's time, in microseconds, becomes its presentation time.
                    codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
                int out = codec.dequeueOutputBuffer(info, 10_000);
                if (out >= 0) {
                    // Rendering to the surface is what makes the helper call
                    // onTextureFrameAvailable.
                    codec.releaseOutputBuffer(out, true);
                    // One frame interval; at 25 fps that is 40 ms. Math.max keeps a frame rate of
                    // 0 from dividing by zero, so it sleeps 1000 ms instead.
                    SystemClock.sleep(1000L / Math.max(1, frameRate));
                }
            }
        } catch (RuntimeException e) {
            // Any runtime error from the codec or extractor ends the loop, and the finally block
            // still stops and releases the decoder.
            running = false;
        } finally {
            // The decoder belongs to the decode thread and is stopped only here, never by
            // stopCapture.
            codec.stop();
            codec.release();
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        Thread thread;
        // The lock makes only one caller take the thread. join happens outside the lock so other
        // synchronized calls are not blocked while it waits.
        synchronized (this) {
            if (decodeThread == null) {
                return;
            }
            running = false;
            thread = decodeThread;
            decodeThread = null;
        }
        // Waits until the loop has ended and the decoder is released before listening stops and
        // the observer is told.
        thread.join();
        surfaceTextureHelper.stopListening();
        observer.onCapturerStopped();
    }

    @Override
    public void changeCaptureFormat(int width, int height, int frameRate) {
        // Only the pacing changes: the next sleep uses the new rate, while width and height are
        // ignored.
        this.frameRate = frameRate;
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared when it threw.
            Thread.currentThread().interrupt();
        }
        extractor.release();
    }

    @Override
    public Type getType() {
        return Type.FILE;
    }

    @Override
    public void onTextureFrameAvailable(int oesTextureId, float[] transformMatrix, long timestampNs) {
        final SurfaceTextureHelper helper = surfaceTextureHelper;
        // The buffer size comes from the file's format. The runnable hands the texture back to the
        // helper once the buffer's last reference is released.
        TextureFrameBuffer buffer = new TextureFrameBuffer(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT),
                VideoFrame.TextureBuffer.Type.OES, oesTextureId, RenderCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix), helper,
                new Runnable() {
                    @Override
                    public void run() {
                        helper.returnTextureFrame();
                    }
                });
        // Rotation 0 and a millisecond timestamp from elapsedRealtime; the helper's timestampNs is
        // not used.
        VideoFrame frame = new VideoFrame(buffer, 0, SystemClock.elapsedRealtime());
        observer.onFrameCaptured(frame, frameRate, false);
        // Drops this method's own reference; an observer that keeps the frame must have retained
        // it.
        frame.release();
    }
}
