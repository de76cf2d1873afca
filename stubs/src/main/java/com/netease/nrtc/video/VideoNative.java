/*
 * Stand-in for the RTC engine's native video codec (hardware and software H.264 encoders and
 * decoders, not rebuilt): the "encoder" hands each frame on as its raw I420 picture, and the
 * "decoder" turns such a picture back into a frame for the renderer registered under the native
 * renderer handle.
 */
package com.netease.nrtc.video;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.video.frame.JavaI420Buffer;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.video.render.NativeVideoRenderer;

import java.nio.ByteBuffer;

/**
 * One encoder or one decoder.
 */
public class VideoNative {
    private FrameEncodedCallback callback;
    private int bitrate;
    private float frameRate;
    private boolean registered;
    private long renderer;
    private int frames;

    public void setNativeHandle(long handle) {
    }

    public void setContextHandle(long handle) {
    }

    public void setEncodedCallback(FrameEncodedCallback callback) {
        this.callback = callback;
    }

    public void setRecorder(long recorder) {
    }

    public void setEglContext(EglBase.Context context) {
    }

    public int setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return 0;
    }

    public int setFrameRate(float frameRate) {
        this.frameRate = frameRate;
        return 0;
    }

    public int registerSendCodec(int codecType, int width, int height, int frameRate, int bitrate, int maxBitrate,
                                 int netTier, boolean highProfile, String params, int videoType) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        registered = true;
        return 0;
    }

    /**
     * The picture goes to the callback as Y, U and V planes one after another.
     */
    public int encode(VideoFrame frame) {
        if (!registered || callback == null) {
            return -1;
        }
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        int w = i420.getWidth(), h = i420.getHeight();
        int chromaW = (w + 1) / 2, chromaH = (h + 1) / 2;
        ByteBuffer out = ByteBuffer.allocateDirect(w * h + 2 * chromaW * chromaH);
        copyPlane(i420.getDataY(), i420.getStrideY(), w, h, out);
        copyPlane(i420.getDataU(), i420.getStrideU(), chromaW, chromaH, out);
        copyPlane(i420.getDataV(), i420.getStrideV(), chromaW, chromaH, out);
        i420.release();
        frames++;
        return callback.onEncoded(out, out.capacity(), w, h, (byte) 1, (byte) 0, frame.getTimestampMs(),
                frame.getRotation(), 0);
    }

    private static void copyPlane(ByteBuffer src, int stride, int w, int h, ByteBuffer out) {
        ByteBuffer s = src.duplicate();
        for (int row = 0; row < h; row++) {
            s.limit(row * stride + w).position(row * stride);
            out.put(s);
            s.limit(s.capacity());
        }
    }

    public EncodeStatInfo getEncodeStats() {
        EncodeStatInfo info = EncodeStatInfo.obtain();
        info.setBitrate(bitrate);
        info.setFrameRate((int) frameRate);
        return info;
    }

    public void stop() {
        registered = false;
    }

    public void release() {
        registered = false;
        callback = null;
        renderer = 0;
    }

    public int registerCodec(int level, int width, int height) {
        registered = true;
        return 0;
    }

    public void attachSession(long sessionId) {
    }

    public void setNativeRenderer(long renderer) {
        this.renderer = renderer;
    }

    /**
     * Whether a renderer or recorder handle is one this decoder can serve.
     */
    public boolean queryState(long handle) {
        return handle != 0;
    }

    /**
     * A picture of the registered size is handed to the renderer; anything else fails.
     */
    public int decode(byte[] data, int length, boolean keyFrame, int width, int height, int rotation,
                      long timestamp, boolean encoded) {
        int chromaW = (width + 1) / 2, chromaH = (height + 1) / 2;
        if (!registered || data == null || length < width * height + 2 * chromaW * chromaH) {
            return -1;
        }
        frames++;
        IVideoRender target = NativeVideoRenderer.find(renderer);
        if (target == null) {
            return 0;
        }
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        buffer.getDataY().put(data, 0, width * height);
        buffer.getDataU().put(data, width * height, chromaW * chromaH);
        buffer.getDataV().put(data, width * height + chromaW * chromaH, chromaW * chromaH);
        VideoFrame frame = new VideoFrame(buffer, rotation, timestamp);
        target.renderFrame(frame);
        frame.release();
        return 0;
    }

    public DecodeStatInfo getStatInfo() {
        DecodeStatInfo info = DecodeStatInfo.obtain();
        info.setDecodeFrames(frames);
        return info;
    }
}
