/*
 * Writes encoded audio and video samples into one MP4 file through Android's MediaMuxer. init
 * opens the file and records the media type, and addAudioTrack and addVideoTrack register tracks.
 * The muxer starts once every track the type needs is present: both for 0, video alone for 1,
 * audio alone for 2. writeAudio and writeVideo then append samples, and one video keyframe that
 * arrives before start can be cached and is written when addAudioTrack starts the muxer. release
 * stops the muxer and resets all track state; every method except init runs under the same lock.
 */
package com.netease.nrtc.muxer;

import android.annotation.TargetApi;
import android.media.MediaMuxer;

import com.netease.yunxin.base.annotation.Keep;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/******************************************************************************
 * @file MediaMuxerHelper.java
 *
 * Description: 封装MediaMuxer的一些操作
 *
 ******************************************************************************
 */
@TargetApi(18)
@Keep public class MediaMuxerHelper {

    private static final String TAG = "MediaMuxerHelper";

    private MediaMuxer muxer;
    private VideoMuxerTrack videoTrack;
    private AudioMuxerTrack audioTrack;
    private int mediaType;              // 媒体类型，0：音视频，1：仅视频，2：仅音频
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private volatile boolean muxerStarted = false;

    // muxer启动前收到的视频关键帧
    private class CachedKeyframe {
        ByteBuffer data;
        int size;
        long timestamp;
        boolean keyframe;
    }

    /**
     * Holds at most one keyframe, because writeVideo fills it only while it is null.
     */
    private volatile CachedKeyframe pendingKeyframe = null;
    private final Object lock = new Object();

    /**
     * Returns -1 if no muxer exists or addTrack fails, otherwise the new track index.
     */
    @Keep public int addAudioTrack(int sampleRate, int channelCount, ByteBuffer cache) {
        synchronized (lock) {
            if (muxer == null) {
                return -1;
            }
            audioTrack = new AudioMuxerTrack(cache, sampleRate, channelCount);
            audioTrackIndex = muxer.addTrack(audioTrack.getFormat());
            Trace.i(TAG, "addAudioTrack: sample_rate=" + sampleRate + " channel_count: " + channelCount + " return: " + audioTrackIndex);
            if (audioTrackIndex == -1) {
                return audioTrackIndex;
            }

            if (mediaType == 0) {
                if (videoTrackIndex != -1) {
                    muxer.start();
                    muxerStarted = true;
                    Trace.i(TAG, "MediaMuxer start()");
                    // This is the only place the cached keyframe is flushed. writeVideo sees
                    // muxerStarted as true here and writes the frame straight away, so it becomes
                    // the first video sample in the file.
                    if (pendingKeyframe != null) {
                        Trace.w(TAG, "MediaMuxer has cache video keyframe so write it");
                        writeVideo(pendingKeyframe.data, pendingKeyframe.size, pendingKeyframe.timestamp, pendingKeyframe.keyframe);
                        pendingKeyframe = null;
                    }
                }
            } else if (mediaType == 2) {
                muxer.start();
                muxerStarted = true;
                Trace.i(TAG, "MediaMuxer start()");
            }
            return audioTrackIndex;
        }
    }

    @Keep public int addVideoTrack(int width, int height, ByteBuffer vps_sps_pps, ByteBuffer csd1) {
        synchronized (lock) {
            if (muxer == null) {
                return -1;
            }
            videoTrack = new VideoMuxerTrack(width, height, vps_sps_pps, csd1);
            videoTrackIndex = muxer.addTrack(videoTrack.getFormat());
            Trace.i(TAG, "addVideoTrack: width=" + width + " height=" + height + " return: " + videoTrackIndex);
            if (videoTrackIndex == -1) {
                return videoTrackIndex;
            }
            // No cached keyframe can exist on this path, because writeVideo rejects every frame
            // until the video track index is set.
            if (mediaType == 0) {
                if (audioTrackIndex != -1) {
                    muxer.start();
                    muxerStarted = true;
                    Trace.i(TAG, "MediaMuxer start()");
                }
            } else if (mediaType == 1) {
                muxer.start();
                muxerStarted = true;
                Trace.i(TAG, "MediaMuxer start()");
            }
            return videoTrackIndex;
        }
    }

    /**
     * 初始化MediaMuxer
     *
     * @param filePath 路径
     * @param type     类型
     */
    @Keep public boolean init(String filePath, int type) {
        // If the constructor throws, muxer and mediaType keep their previous values, so the result
        // shows only whether some muxer is set.
        if (StringUtils.isEmpty(filePath)) {
            Trace.e(TAG, "MediaMuxerHelper init empty path");
            return false;
        }

        Trace.i(TAG, "init path: " + filePath + " type: " + type);
        try {
            muxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Trace.i(TAG, "new MediaMuxer: " + muxer);
            mediaType = type;
        } catch (IOException e) {
            e.printStackTrace();
            Trace.e(TAG, "MediaMuxerHelper new MediaMuxer failed: " + e.getMessage());
        }

        return muxer != null;
    }


    @Keep public void release() {
        synchronized (lock) {
            Trace.i(TAG, "unInit");

            // Only a started muxer is stopped. Errors from stop or release are logged and
            // swallowed, so the fields below are still reset.
            if (muxerStarted) {
                muxerStarted = false;
                Trace.i(TAG, "MediaMuxer stop and release");
                try {
                    muxer.stop();
                    muxer.release();
                } catch (Exception e) {
                    Trace.e(TAG, "MediaMuxer stop and release failed: " + e.getMessage());
                }
            } else if (muxer != null) {
                // A muxer that never started (a track still missing) holds the output file too.
                muxer.release();
            }
            // With muxer null and both indices at -1, later writes return -1 until init and the
            // track calls run again.
            pendingKeyframe = null;
            muxer = null;
            videoTrack = null;
            audioTrack = null;
            audioTrackIndex = -1;
            videoTrackIndex = -1;
            Trace.i(TAG, "unInit finish");
        }
    }

    @Keep public int writeAudio(ByteBuffer data, int size, long ts) {
        synchronized (lock) {
            // Audio that arrives before start is dropped with -1, not cached the way a video
            // keyframe is.
            if (muxer == null || audioTrack == null || audioTrackIndex == -1 || !muxerStarted) {
                Trace.w(TAG, "writeAudio status error return");
                return -1;
            }

            // For example, a 512-byte frame with ts 20000 sets offset 0, size 512,
            // presentationTimeUs 20000 and flags 0.
            audioTrack.setSampleInfo(0, size, ts);
            try {
                muxer.writeSampleData(audioTrackIndex, data, audioTrack.getBufferInfo());
                return 1;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    @Keep public int writeVideo(ByteBuffer data, int size, long ts, boolean keyframe) {
        synchronized (lock) {
            // Unlike writeAudio, this check does not require muxerStarted, so frames can reach the
            // caching branch before start.
            if (muxer == null || videoTrack == null || videoTrackIndex == -1) {
                Trace.w(TAG, "writeVideo status error return");
                return -1;
            }

            if (muxerStarted) {
                videoTrack.setSampleInfo(0, size, ts, keyframe);
                try {
                    muxer.writeSampleData(videoTrackIndex, data, videoTrack.getBufferInfo());
                    return 1;
                } catch (Exception e) {
                    return -1;
                }
            } else if (keyframe && pendingKeyframe == null) {
                // Copies size bytes out of data and advances its position, so the cached copy does
                // not depend on the caller's buffer after return.
                byte[] buffer = new byte[size];
                data.get(buffer);
                pendingKeyframe = new CachedKeyframe();
                pendingKeyframe.data = ByteBuffer.wrap(buffer);
                pendingKeyframe.size = size;
                pendingKeyframe.timestamp = ts;
                pendingKeyframe.keyframe = keyframe;
                Trace.w(TAG, "writeVideo keyframe but muxer not start so cache it");
                return 1;
            } else {
                // Non-keyframes before start, and further keyframes once one is cached, are
                // dropped.
                return -1;
            }
        }
    }
}
