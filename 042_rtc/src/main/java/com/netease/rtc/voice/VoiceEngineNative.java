/*
 * Wraps one native voice engine behind a reference count guarded by a per-instance lock, and
 * exposes native calls for channels keyed by ssrc, sending, playout, codecs and statistics. The
 * first acquireRef(true) creates the engine and the releaseRef that returns the count to zero
 * disposes it. Each create and dispose also takes and drops one OrcTrace reference. Outgoing
 * packets go to the PacketSender given at construction.
 */
package com.netease.rtc.voice;

import com.netease.rtc.trace.OrcTrace;

import java.util.concurrent.locks.ReentrantLock;

public class VoiceEngineNative {
    private int ref_count = 0;
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Receives a byte range given by offset and len within data.
     */
    public interface PacketSender {
        void send(byte[] data, int offset, int len);
    }

    private PacketSender sender;

    public void releaseRef() {
        try {
            lock.lock();
            --ref_count;
            if (ref_count == 0){
                long startTime = System.currentTimeMillis();
                dispose_();
                // Cleared after dispose so the stored handle no longer refers to the disposed
                // engine.
                nativeVoiceEngine = 0;
                long endTime = System.currentTimeMillis();
                long costTime = endTime-startTime;
                OrcTrace.info("VoiceEngineNative", "dispose voice engine:"+costTime);
            }
            else if (ref_count < 0){
                // Clamps an unmatched release so the next acquireRef(true) can still create the
                // engine.
                ref_count = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unlike the video wrapper, refusals here log nothing. A false result means the caller holds
     * no reference, and calling releaseRef after it would drop someone else's reference.
     */
    public boolean acquireRef(boolean createIfNeeded) {
        try {
            lock.lock();
            ++ref_count;
            if (ref_count == 1){
                if (createIfNeeded){
                    OrcTrace.info("VoiceEngineNative", "create voice engine");
                    nativeVoiceEngine = create_();
                    return true;
                } else
                {
                    // Reverts the increment, leaving the count at zero and no engine when creation
                    // is not allowed.
                    --ref_count;
                    return false;
                }
            }
            else if (ref_count > 1){
                return true;
            } else {
                return false;
            }
        } finally {
            lock.unlock();
        }
    }

    public VoiceEngineNative(PacketSender sender) {
        this.sender = sender;
    }
    private long nativeVoiceEngine; // to be used in jni only

    /**
     * OrcTrace is acquired first so tracing exists when the native engine is created.
     */
    private long create_(){
        OrcTrace.acquire();
        long res = create();
        return res;
    }

    private void dispose_(){
        // Disposes the native engine before dropping the OrcTrace reference taken in create_.
        dispose();
        OrcTrace.release();
    }

    public native int init(boolean enableAEC, boolean enableAGC, boolean enableNS, boolean enableVad, int aecmMode, int maxPlayCount);

    private native long create();

    public native void dispose();

    public native boolean receivePacket(long ssrc, byte[] data, int offset, int length, long timestamp);

    public native int recordDataIsAvailable(byte[] data, int offset, int len);

    public native void setRecordDelayMs(int mills);

    public native void createChannel(long ssrc);

    public native void deleteChannel(long ssrc);

    public native int startReceiving(long ssrc);

    public native int stopReceiving(long ssrc);

    public native int stopSend();

    public native int startSend();

    public native int stopPlayoutOnChannel(long ssrc);

    public native int startPlayoutOnChannel(long ssrc);

    public native int startPlayout();

    public native int stopPlayout();

    public native void setMute(boolean mute);

    public native boolean isMute();

    public native void setAecmMode(int aecmMode);

    public native void setSendCodecRate(long rate);

    public native void setSendCodec(short payloadType, long pacsize, short channel, short freq, long rate);

    public native void setEngineManualMode(short manualMode, long ssrc);

    public native int adjustPacketSize(boolean increase);

    public native void enableLocalReceive();

    public native void enableApmDump();

    public native void enableRecordDump();

    public native void enableRenderDump();

    public native String version();

    public native void setJitterType(int type);

    public native boolean getReceiveChannelStatistics(long ssrc, int[] info);

    public native boolean getSendChannelStatistics(int[] info);

    /**
     * Forwards to the PacketSender from the constructor; with a null sender the packet is silently
     * dropped.
     */
    private void sendPacket(byte[] data, int offset, int len) {
        if (sender != null)
            sender.send(data, offset, len);
    }
}
