/*
 * Holds parsed play information: a url with duration, start time and position, a list of
 * per-stream StreamInfo records, separate video and audio StreamInfo references, and a Bundle of
 * extra string values. Both classes read extras through typed getters that parse the string and
 * fall back to a default when the key is missing, empty or not a number.
 */
package com.netease.neliveplayer;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

public final class PlayInfo2 {

    /**
     * Describes one stream; index is fixed at construction, while every other field is filled in
     * afterwards.
     */
    public static final class StreamInfo {
        public final int index;
        public int trackType;
        public int flags;
        public String codec;
        public String profile;
        public String description;
        public String title;
        public String language;
        public long duration;
        public String sourceUrl;

        public String mimeType;
        public int width;
        public int height;
        public int colorFormat;
        public int keyFrameInterval;
        public int frameRate;
        public long bitrate;

        public int sampleSize;
        public int sampleRate;
        public int channels;

        public Bundle extras;

        public StreamInfo(int index) {
            this.index = index;
        }

        /**
         * extras must be set before any getter is called, since the lookup goes straight to the
         * Bundle.
         */
        public final String getString(String key) {
            return this.extras.getString(key);
        }

        /**
         * Missing or unparsable values give 0: for example "25" gives 25, while "25fps" throws
         * NumberFormatException and falls back to 0.
         */
        public final int getInt(String key) {
            String value = getString(key);
            if (TextUtils.isEmpty(value)) {
                return 0;
            }

            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ex) {
                // ignore and return default value
            }
            return 0;
        }

        public final long getLong(String key) {
            String value = getString(key);
            if (TextUtils.isEmpty(value)) {
                return 0L;
            }

            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ex) {
                // ignore and return default value
            }
            return 0L;

        }
    }

    public String url;
    public long duration;
    public long startTime;
    public long position;
    public final ArrayList<StreamInfo> streams = new ArrayList<>();
    public StreamInfo videoStream;
    public StreamInfo audioStream;

    public Bundle extras;

    public final String getString(String key) {
        return this.extras.getString(key);
    }

    /**
     * Unlike StreamInfo.getInt, the fallback here is -1, so a missing key and an explicit "0" can
     * be told apart; getLong below still falls back to 0.
     */
    public final int getInt(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return -1;
        }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            // ignore and return default value
        }
        return -1;
    }

    public final long getLong(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ex) {
            // ignore and return default value
        }
        return 0L;

    }
}
