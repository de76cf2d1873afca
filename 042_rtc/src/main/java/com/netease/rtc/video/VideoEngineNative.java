/*
 * Wraps one native video engine behind a reference count guarded by a per-instance lock.
 * acquireRef creates the engine on the first reference when allowed, and releaseRef disposes it
 * when the last reference goes, so every successful acquireRef needs one releaseRef. Creating and
 * disposing also take and drop an OrcTrace reference, keeping tracing alive while the engine
 * exists.
 */
package com.netease.rtc.video;

import com.netease.rtc.trace.OrcTrace;

import java.util.concurrent.locks.ReentrantLock;

public class VideoEngineNative {
    public native int init(boolean allowHwAccel);

    private native  long    create();
    private native  void    dispose();

    public native int remoteFrameToRender(
            byte[] frame, int w, int h,
            byte[] yuv, int yuvStride, int yuvSliceHeight,
            int rotationDegrees);

    public native int localFrameToRender(
            byte[] frame, int w, int h, int stride,
            int rotationDegrees, boolean mirror, byte[] in_buffer);

    public native void localFrameToSend(
            byte[] frame, int w, int h, int stride,
            int rotationDegrees, boolean mirror, byte[] in_buffer,
            int out_w, int out_h, int out_stride, int[] degrees);

    public native void registerSendCodec(int codecType, int w, int h, float fps,
                                         int bitrate, int minBitrate, int maxBitrate, String quality);

    public native void registerReceiveCodec(int codecType);

    public native void setSendRate(int mayTargetBitrate, int maxBitrate);

    public native int forceIntraFrame();

    public void releaseRef() {
        try {
            lock.lock();
            --ref_count;
            if (ref_count == 0){
                // Times the native dispose in milliseconds for the log line below.
                long startTime = System.currentTimeMillis();
                dispose_();
                // Cleared so the handle no longer refers to the disposed engine.
                nativeVideoEngine = 0;
                long endTime = System.currentTimeMillis();
                long costTime = endTime-startTime;
                OrcTrace.info("VideoEngineNativeNew", "dispose video engine:"+costTime);
            }
            else if (ref_count < 0){
                // Releasing with no reference held resets the count to zero, so a later
                // acquireRef(true) still sees 1 and creates the engine.
                ref_count = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true when the caller now holds a reference. Example: acquireRef(true) twice gives
     * counts 1 (creates) and 2 (shares); two releaseRef calls then go to 1 and 0, and only the
     * last one disposes.
     */
    public boolean acquireRef(boolean createIfNeeded) {
        try {
            lock.lock();
            ++ref_count;
            if (ref_count == 1){
                if (createIfNeeded){
                    OrcTrace.info("VideoEngineNativeNew", "create video engine");
                    nativeVideoEngine = create_();
                    return true;
                } else
                {
                    // Undoes the increment so a refused acquire leaves no engine and a zero count.
                    --ref_count;
                    OrcTrace.error("VideoEngineNativeNew", "acquire video engine failed");
                    return false;
                }
            }
            else if (ref_count > 1){
                return true;
            } else {
                OrcTrace.error("VideoEngineNativeNew", "acquire video engine failed");
                return false;
            }
        } finally {
            lock.unlock();
        }
    }


    private long create_(){
        // The trace reference is taken before the native create so tracing is already running for
        // it and the log line.
        OrcTrace.acquire();
        OrcTrace.info("VideoEngineNativeNew", "video engine create");
        long res = create();

        return res;
    }

    private void dispose_(){
        // Native dispose runs before OrcTrace.release, so the log line after it still has tracing
        // available.
        dispose();
        OrcTrace.info("VideoEngineNativeNew", "video engine dispose");
        OrcTrace.release();

    }

    private long nativeVideoEngine; // to be used in jni only
    private int ref_count = 0;
    private ReentrantLock lock = new ReentrantLock();
}
