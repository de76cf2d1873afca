package com.netease.share.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Reads the sample rate of an audio file's first track.
 */
public final class MediaFileHelper {

    private MediaFileHelper() {
    }

    public static boolean canReadSampleRate(String path) {
        return readSampleRate(path) > 0;
    }

    /** The sample rate in Hz, 0 when the file gives none. */
    public static int readSampleRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            if (extractor.getTrackCount() == 0) {
                return 0;
            }
            MediaFormat format = extractor.getTrackFormat(0);
            return format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
    }
}
