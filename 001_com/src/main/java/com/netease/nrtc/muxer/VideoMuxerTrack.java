package com.netease.nrtc.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * The video track of a local recording: H.264 when the picture parameters come apart (csd-0 the
 * sequence parameters, csd-1 the picture parameters), else H.265 with all of them in csd-0.
 */
public class VideoMuxerTrack {

    private MediaFormat format;
    private MediaCodec.BufferInfo bufferInfo;

    public VideoMuxerTrack(int width, int height, ByteBuffer vps_sps_pps, ByteBuffer csd1) {
        this.bufferInfo = new MediaCodec.BufferInfo();
        String mime = csd1 != null ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_HEVC;
        this.format = MediaFormat.createVideoFormat(mime, width, height);
        this.format.setByteBuffer("csd-0", vps_sps_pps);
        if (csd1 != null) {
            this.format.setByteBuffer("csd-1", csd1);
        }
    }

    public MediaFormat getFormat() {
        return this.format;
    }

    public void setSampleInfo(int offset, int size, long presentationTimeUs, boolean keyFrame) {
        this.bufferInfo.set(offset, size, presentationTimeUs, keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return this.bufferInfo;
    }
}
