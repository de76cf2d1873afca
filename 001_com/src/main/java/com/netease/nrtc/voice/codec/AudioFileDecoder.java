/*
 * Decodes the first suitable audio track of a media file into raw PCM with Android's
 * MediaExtractor and MediaCodec, one small step per decodeFrame call. Preparation runs either on
 * the caller's thread through initBlock or on a private HandlerThread through initUnblock, and
 * mStatus tells callers when the decoder is usable. Each decodeFrame applies any seek queued by
 * seekTo or rewind, feeds at most one compressed sample, and drains at most one output buffer into
 * a reused direct buffer that callers fetch with getOutputBuffer when isOutputReady is true. The
 * end of output comes from the codec's end-of-stream flag or from a byte-count estimate of decoded
 * time nearing the track duration. release only flags the request, and teardown then runs at once,
 * on the handler thread, or at the end of a decodeFrame already in progress.
 */
package com.netease.nrtc.voice.codec;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.yunxin.base.annotation.IntDef;
import com.netease.yunxin.base.annotation.Keep;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Compatibility;
import com.netease.yunxin.base.utils.LooperUtils;
import com.netease.yunxin.base.utils.StringUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

@Keep
public class AudioFileDecoder {
    private static final String TAG = "AudioFileDecoder";
    private static final int DEQUEUE_TRY_COUNT = 5;// 如果连续出现5次 解码队列为空，且播放进度马上到终点，则结束该次解码
    private static final long NONE_SEEK = -1L;
    private static final int SECOND_TO_MACRO = 1000000;
    /**
     * Remaining time in microseconds (0.15 s) at or below which the decoded-time estimate counts
     * as having reached the end of the track.
     */
    private static final int FRAME_THRESHOLD = 150000;
    private static final int BIT_PER_SAMPLE = 16;

    /**
     * Volatile because initInner may fill these on the prepare thread while decodeFrame and the
     * getters run on another thread.
     */
    private volatile MediaExtractor mExtractor;
    private volatile MediaFormat mMediaFormat;
    private MediaCodec mMediaCodec;
    /**
     * Holds the latest decoded PCM; it is reused between frames and only replaced by a larger
     * allocation, so its capacity never shrinks.
     */
    private ByteBuffer mOutputBuffer;
    private boolean mInputEOF = false;
    private boolean mOutputEOF = false;
    private boolean mOutputReady = false;

    /**
     * Estimate of how far output has got, summed from output byte counts through byteRate rather
     * than from codec timestamps; a seek sets it to the target and release sets it to zero.
     */
    private long decodedPresentationTimeUs = 0L;
    private int dequeueTryCount = 0;        //尝试从解码队列拿到空的次数
    /**
     * Result of isEndOfStream for the previous output buffer; once input has ended, a true value
     * ends output on the next buffer.
     */
    private boolean isOutputEOFMonitor = false;
    /**
     * PCM bytes per second, set in initInner; zero turns off the time estimate in isEndOfStream.
     */
    private int byteRate = 0;

    /**
     * Exists only after initUnblock; while it does, release work is posted behind any pending
     * prepare task instead of running on the caller.
     */
    private volatile Handler handler;
    private HandlerThread handlerThread;

    private boolean isCallRelease;
    /**
     * True while decodeFrame runs; releaseInner backs off while it is set and leaves the teardown
     * to the end of decodeFrame.
     */
    private volatile boolean isDecoding;

    private static final int sStatusNop = -2;           //未初始化状态
    private static final int sStatusPrepareFailed = -1; //prepare 失败
    private static final int sStatusPrepared = 0;       //prepare 成功
    private static final int sStatusPreparing = 1;      //prepare 中

    //支持四种状态，默认是-2，prepare之后根据prepare结果进行状态重置
    @IntDef({sStatusNop, sStatusPreparing, sStatusPrepared, sStatusPrepareFailed})
    private volatile int mStatus = sStatusNop;

    // 待执行的seek位置，由解码线程取出后执行，NONE_SEEK 表示没有待执行的seek
    private AtomicLong seekPos = new AtomicLong(NONE_SEEK);

    public AudioFileDecoder() {

    }

    /**
     * Copies the bytes between the input's position and limit into mOutputBuffer from index zero,
     * first growing it if it is smaller than the input's limit. The put cannot overflow because
     * the space it gets equals the input's limit, which is never less than the bytes remaining in
     * the input; afterwards mOutputBuffer's position sits just past the copied bytes.
     */
    private void cloneByteBuffer(ByteBuffer inputBuffer) {
        if (mOutputBuffer == null || mOutputBuffer.capacity() < inputBuffer.limit()) {
            if (mOutputBuffer != null) {
                mOutputBuffer.clear();
                mOutputBuffer = null;
            }
            mOutputBuffer = ByteBuffer.allocateDirect(inputBuffer.limit());
        }

        mOutputBuffer.position(0);
        mOutputBuffer.limit(inputBuffer.limit());
        mOutputBuffer.put(inputBuffer);
    }

    /**
     * Variant for the pre-Lollipop buffer array: it does not rely on the buffer's own position and
     * limit but sets them to the first len bytes (the BufferInfo size) before copying, so
     * mOutputBuffer ends with position and limit both at len.
     */
    private void cloneByteBuffer(ByteBuffer inputBuffer, int len) {
        if (mOutputBuffer == null || mOutputBuffer.capacity() < len) {
            if (mOutputBuffer != null) {
                mOutputBuffer.clear();
                mOutputBuffer = null;
            }
            mOutputBuffer = ByteBuffer.allocateDirect(len);
        }

        mOutputBuffer.position(0);
        mOutputBuffer.limit(len);
        inputBuffer.limit(len);
        inputBuffer.position(0);
        mOutputBuffer.put(inputBuffer);
    }

    /**
     * Opens path, selects the first audio track whose MIME is not blacklisted, then creates,
     * configures and starts a decoder for it and sets byteRate. If no acceptable audio track
     * exists, mMediaCodec stays null and the status ends as PrepareFailed; an exception does the
     * same after also calling release.
     */
    private boolean initInner(String path) {
        seekPos.set(NONE_SEEK);
        mStatus = sStatusPreparing;

        boolean result = false;
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(path);
            int trackCount = mExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                mExtractor.unselectTrack(i);
            }

            // As for media file：only init the first audio track is OK
            List<String> blacklist = null;
            // The blacklist is read only when its config switch is on; a null list lets every
            // audio MIME through.
            if (CompatFacade.isEnabled(ConfigKeys.DECODER_MIME_BLACKLIST)) {
                blacklist = CompatFacade.getList(ConfigKeys.DECODER_MIME_BLACKLIST);
            }

            for (int i = 0; i < trackCount; i++) {
                mMediaFormat = mExtractor.getTrackFormat(i);
                String mime = mMediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime.contains("audio/") && (blacklist == null || !blacklist.contains(mime))) {
                    mExtractor.selectTrack(i);

                    // On Lollipop and later MediaCodecList looks for a decoder supporting this
                    // exact format; an empty name or an older platform falls through to the
                    // by-type lookup below.
                    if (Compatibility.runningOnLollipopOrHigher()) {
                        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                        String name = mediaCodecList.findDecoderForFormat(mMediaFormat);
                        if (StringUtils.isNotEmpty(name)) {
                            mMediaCodec = MediaCodec.createByCodecName(name);
                            Trace.i(TAG, "create codec by name: " + name);
                        }
                    }

                    if (mMediaCodec == null) {
                        mMediaCodec = MediaCodec.createDecoderByType(mime);
                        Trace.i(TAG, "create codec by type: " + mime);
                    }

                    if (mMediaCodec != null) {
                        mMediaCodec.configure(mMediaFormat, null, null, 0);
                        Trace.i(TAG, "configure codec:" + mMediaFormat.toString());
                        break;
                    }
                }
            }
            if (mMediaCodec != null) {
                // Bit depth comes from the configured codec and the rest from the track format;
                // for example 44100 Hz, 16 bits and 2 channels give 44100 * 2 * 2 = 176400 bytes
                // per second.
                byteRate = getSampleRate() * (getBitPerSample() / 8) * getChannelCount();
                mMediaCodec.start();
                result = true;
                mStatus = sStatusPrepared;
            }
        } catch (Exception e) {
            Trace.e(TAG, "init audio decoder exception, " + e.getMessage());
            // With no handler, release tears down at once; on the prepare thread a handler exists,
            // so the teardown is posted, runs after this method has set PrepareFailed, and then
            // resets the status to Nop.
            release();
        }
        if (!result) {
            mStatus = sStatusPrepareFailed;
        }
        return result;
    }

    private boolean isCallReleased() {
        synchronized (this) {
            return isCallRelease;
        }
    }

    /**
     * Adds one output buffer's size, converted to microseconds through byteRate, to
     * decodedPresentationTimeUs and reports whether the duration minus that sum is at or below
     * FRAME_THRESHOLD. For example 17640 bytes at 176400 bytes per second add 100000 us, and with
     * a 3000000 us duration the end is reported once the sum reaches 2850000.
     */
    private boolean isEndOfStream(int sampleSize) {
        if (byteRate == 0) {
            Trace.e(TAG, "byteRate is 0 ");
            return false;
        }
        decodedPresentationTimeUs += (long) (sampleSize * 1.0 / byteRate * SECOND_TO_MACRO);
        long leftTimeUs = getDurationUs() - decodedPresentationTimeUs;
        if (leftTimeUs <= FRAME_THRESHOLD) {
            return true;
        }
        return false;
    }

    private boolean isPrepared() {
        return mStatus == sStatusPrepared;
    }

    /**
     * Frees the codec, extractor and prepare handler and returns the flags and status to their
     * initial values, so the object can be initialised again. While decodeFrame is running it does
     * nothing; decodeFrame calls release again when it finishes.
     */
    private void releaseInner() {
        if (isDecoding) {
            Trace.i(TAG, "release inner file decoder , decoding , return ");
            return;
        }
        try {
            if (mMediaCodec != null) {
                if (Compatibility.runningOnJellyBeanMR2OrHigher()) {
                    Trace.i(TAG, "release codec:" + mMediaCodec.getName());
                } else {
                    Trace.i(TAG, "release codec");
                }
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }
        } catch (Exception e) {
            Trace.e(TAG, "release MediaCodec exception:" + e.getMessage());
        }

        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }

        if (handler != null) {
            LooperUtils.quitSafely(handler);
            handler = null;
        }
        mMediaFormat = null;
        mInputEOF = false;
        mOutputEOF = false;
        mOutputReady = false;
        mStatus = sStatusNop;
        setCallRelease(false);
    }

    private void setCallRelease(boolean isCallRelease) {
        synchronized (this) {
            this.isCallRelease = isCallRelease;
        }
    }

    /**
     * Performs one non-blocking step of the extract-decode loop and returns true while output has
     * not ended. A step may yield no PCM, for instance when the codec has nothing ready or reports
     * a format or buffer change, so callers check isOutputReady after each call.
     */
    @Keep
    public boolean decodeFrame() {
        // Set first so that a release arriving from another thread backs off instead of freeing
        // the codec mid-call.
        isDecoding = true;
        // A release requested earlier is carried out here; isDecoding is cleared first so that
        // releaseInner does not skip it.
        if (isCallReleased()) {
            isDecoding = false;
            release();
            return false;
        }

        if (!isPrepared()) {
            isDecoding = false;
            return false;
        }

        //处理待执行的seek
        long seekTime = seekPos.getAndSet(NONE_SEEK);
        if (seekTime >= 0) {
            // The estimate restarts at the requested time, though SEEK_TO_NEXT_SYNC may leave the
            // extractor at a later sync sample; the flush below drops data queued for the old
            // position.
            decodedPresentationTimeUs = seekTime;
            mInputEOF = false;
            mOutputEOF = false;
            mExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_NEXT_SYNC);
            mMediaCodec.flush();
        }

        if (!mInputEOF) {
            int inputIndex = mMediaCodec.dequeueInputBuffer(0);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer;
                if (Compatibility.runningOnLollipopOrHigher()) {
                    inputBuffer = mMediaCodec.getInputBuffer(inputIndex);
                } else {
                    inputBuffer = mMediaCodec.getInputBuffers()[inputIndex];
                }
                int sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                // No sample left: an empty buffer flagged end-of-stream is still queued so the
                // codec can drain what it holds.
                if (sampleSize <= 0) {
                    mInputEOF = true;
                    sampleSize = 0;
                }
                long presentationTimeUs = mExtractor.getSampleTime();
                int flags = mExtractor.getSampleFlags();
                if (mInputEOF) {
                    flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                }
                mMediaCodec.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, flags);
                mExtractor.advance();
            } else {
                Trace.d(TAG, "decoder dequeue input buffer error : " + inputIndex);
            }
        }

        if (!mOutputEOF) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
            // Cleared on every drain attempt so a buffer copied by an earlier call is never
            // reported as new.
            mOutputReady = false;
            switch (outputIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    Trace.d(TAG, "decode:INFO_OUTPUT_BUFFERS_CHANGED");
                    break;

                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    Trace.i(TAG, "decode:INFO_OUTPUT_FORMAT_CHANGED");
                    Trace.i(TAG, "decode output new format:" + mMediaCodec.getOutputFormat().toString());
                    break;

                // Counts consecutive empty drains; only the default branch resets the count. On
                // every fifth one (5, 10, ...), if the estimate is within FRAME_THRESHOLD of the
                // duration, output is treated as ended without the codec's end flag.
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    dequeueTryCount++;
                    if (dequeueTryCount % DEQUEUE_TRY_COUNT == 0
                            && getDurationUs() - decodedPresentationTimeUs <= FRAME_THRESHOLD) {
                        mOutputEOF = true;
                    }
                    Trace.d(TAG, "decode:INFO_TRY_AGAIN_LATER");
                    break;

                default:
                    if (outputIndex >= 0) {
                        // Output ends on the codec's end-of-stream flag or, once input has ended,
                        // when the previous buffer's estimate already reached the threshold.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            mOutputEOF = true;
                        } else if (mInputEOF && isOutputEOFMonitor) {
                            // 输入已结束且剩余时长不超过阈值时，视为输出结束
                            mOutputEOF = true;
                        }

                        // The data is copied before releaseOutputBuffer hands the buffer back to
                        // the codec, which may then overwrite it.
                        if (Compatibility.runningOnLollipopOrHigher()) {
                            cloneByteBuffer(mMediaCodec.getOutputBuffer(outputIndex));
                        } else {
                            cloneByteBuffer(mMediaCodec.getOutputBuffers()[outputIndex], info.size);
                        }
                        mMediaCodec.releaseOutputBuffer(outputIndex, false);
                        mOutputReady = true;
                    } else {
                        Trace.e(TAG, "decoder dequeue output buffer error : " + outputIndex);
                    }
                    // The result is acted on for the next buffer, not this one.
                    isOutputEOFMonitor = isEndOfStream(info.size);
                    dequeueTryCount = 0;
                    break;
            }
        }
        isDecoding = false;
        if (isCallReleased()) {// 解码过程中收到的release请求在此执行
            release();
        }
        return !mOutputEOF;
    }

    /**
     * Falls back to 16 when the codec's output format has no "bit-width" entry; the codec must
     * exist, because getOutputFormat is called outside the try.
     */
    @Keep
    public int getBitPerSample() {
        MediaFormat mediaFormat = mMediaCodec.getOutputFormat();
        try {
            return mediaFormat.getInteger("bit-width");
        } catch (Exception e) {
            return BIT_PER_SAMPLE;
        }
    }

    /**
     * This getter, getSampleRate and getDurationUs read the input track's format from initInner,
     * not the codec's output format, and return -1 when no format is held.
     */
    @Keep
    public int getChannelCount() {
        if (mMediaFormat == null) {
            return -1;
        }
        return mMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    /**
     * Time of the sample the extractor hands out next, which runs ahead of decoded output; -1
     * after release.
     */
    @Keep
    public long getCurrentUs() {
        if (mExtractor == null) {
            return -1;
        }
        return mExtractor.getSampleTime();
    }

    @Keep
    public long getDurationUs() {
        if (mMediaFormat == null) {
            return -1;
        }
        return mMediaFormat.getLong(MediaFormat.KEY_DURATION);
    }

    /**
     * Shared buffer that the next decodeFrame overwrites or replaces, so its contents are current
     * only right after a call that set isOutputReady.
     */
    @Keep
    public ByteBuffer getOutputBuffer() {
        return mOutputBuffer;
    }

    @Keep
    public int getSampleRate() {
        if (mMediaFormat == null) {
            return -1;
        }
        return mMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    @Keep
    public int getStatus() {
        return mStatus;
    }

    /**
     * Prepares on the calling thread; it is refused unless the status is Nop and the file exists,
     * and it returns true only if preparation ends as Prepared.
     */
    @Keep
    public boolean initBlock(File file) {
        if (mStatus != sStatusNop) {
            return false;
        }

        if (!file.exists()) {
            Trace.e(TAG, "init audio decoder error, file is not exists!");
            return false;
        }

        initInner(file.getAbsolutePath());
        return mStatus == sStatusPrepared;
    }

    /**
     * Posts preparation to a prepare thread and returns at once; true only means the task was
     * posted, so callers poll getStatus for Prepared or PrepareFailed.
     */
    @Keep
    public boolean initUnblock(String path) {
        if (StringUtils.isEmpty(path)) {
            Trace.e(TAG, "init audio decoder error, path is empty!");
            return false;
        }
        // A release still pending from earlier use gets up to one second on the old prepare thread
        // before the status check.
        if (isCallReleased()) {
            ThreadUtils.joinUninterruptibly(handlerThread, 1000L);
            Trace.w(TAG, "init audio decoder , but pre is release ing , so wait");
        }

        if (mStatus != sStatusNop) {
            return false;
        }

        if (handler == null) {
            handlerThread = new HandlerThread("audio_file_decoder_prepare");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        // Set before posting so a second call, or any getStatus caller, already sees Preparing.
        mStatus = sStatusPreparing;
        handler.post(() -> initInner(path));
        return true;
    }

    public boolean isOutputEOF() {
        return mOutputEOF;
    }

    @Keep
    public boolean isOutputReady() {
        return mOutputReady;
    }

    /**
     * May be called from any thread; it marks the request, resets the estimate, and tears down at
     * once, behind pending work on the prepare thread, or at the end of an active decodeFrame.
     */
    @Keep
    public void release() {
        Trace.i(TAG, "release file decoder");
        setCallRelease(true);

        decodedPresentationTimeUs = 0;
        if (handler == null) {
            releaseInner();
        } else {
            handler.post(() -> releaseInner());
        }
    }

    /**
     * The seek to zero is queued only when the decoder is prepared; the flags are cleared either
     * way so the next decodeFrame feeds and drains again.
     */
    @Keep
    public void rewind() {
        seekTo(0);
        mInputEOF = false;
        mOutputEOF = false;
        mOutputReady = false;
    }

    /**
     * Only records the target, with zero or negative times stored as 0; the extractor seek and
     * codec flush happen in the next decodeFrame.
     */
    @Keep
    public boolean seekTo(long timeUs) {
        if (!isPrepared()) {
            return false;
        }

        if (timeUs > 0) {
            seekPos.set(timeUs);
        } else {
            seekPos.set((long) 0);
        }
        return true;
    }
}
