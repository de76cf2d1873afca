/*
 * Holds three StatsHolders for each remote user, plus flags that choose which of them are written.
 * encode packs a whole user map into one Parcel: the user count, then for each user its key, a
 * flag word and the enabled holders' values, in the order audio, video, disorder. decode reads
 * that layout back against the matching schemas and adds this sample's arrays to the report. reset
 * clears the values but leaves the flags as they are.
 */
package com.netease.nrtc.monitor.statistics.model;

import android.os.Parcel;
import android.util.LongSparseArray;

import com.netease.nrtc.monitor.statistics.define.AudioReceiveStats;
import com.netease.nrtc.monitor.statistics.define.DisorderStats;
import com.netease.nrtc.monitor.statistics.define.VideoStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;

/**
 * One remote user's received streams in the sample being filled. Audio and packet order count
 * once they are enabled, video while the user's video is to be reported. A sample of all users is
 * decoded into the report's rx "audio", "video" and "net" arrays, one entry per sample that had any.
 */
public class RxStreamStats {
    private final StatsHolder<AudioReceiveStats> audio = new StatsHolder<>(AudioReceiveStats.class);
    private final StatsHolder<VideoStatistics> video = new StatsHolder<>(VideoStatistics.class);
    private final StatsHolder<DisorderStats> disorder = new StatsHolder<>(DisorderStats.class);
    private boolean audioEnabled;
    private boolean videoReport;
    private boolean disorderEnabled;

    /**
     * encode, decode and reset never touch these three values, so whoever sets them keeps them
     * across samples.
     */
    public long lastUpdateTime;
    public long lastAudioBytes;
    public long lastVideoBytes;

    public AudioReceiveStats getAudioStats() {
        return audio.getStats();
    }

    public VideoStatistics getVideoStats() {
        return video.getStats();
    }

    public DisorderStats getDisorderStats() {
        return disorder.getStats();
    }

    public void enableAudio() {
        audioEnabled = true;
    }

    public void enableDisorder() {
        disorderEnabled = true;
    }

    /**
     * Unlike audio and disorder, video can be switched off again; the user then leaves the video
     * array from the next encode on.
     */
    public void setVideoReport(boolean report) {
        videoReport = report;
    }

    public void reset() {
        audio.reset();
        video.reset();
        disorder.reset();
    }

    /**
     * LongSparseArray keeps its keys sorted, so users are written in ascending key order. For
     * example, with user 7 having only audio and user 9 having all three, the Parcel holds 2, then
     * 7, 1 and the audio values, then 9, 7 and the audio, video and disorder values.
     */
    public static ByteBuffer encode(LongSparseArray<RxStreamStats> streams) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(streams.size());
            for (int i = 0; i < streams.size(); i++) {
                RxStreamStats stream = streams.valueAt(i);
                parcel.writeLong(streams.keyAt(i));
                // The flag bits are 1 for audio, 2 for video and 4 for disorder, so audio plus
                // disorder gives 5. decode tests the same bits in the same order.
                parcel.writeInt((stream.audioEnabled ? 1 : 0) | (stream.videoReport ? 2 : 0) | (stream.disorderEnabled ? 4 : 0));
                if (stream.audioEnabled) {
                    StatsHolder.write(parcel, stream.audio.getSchema());
                }
                if (stream.videoReport) {
                    StatsHolder.write(parcel, stream.video.getSchema());
                }
                if (stream.disorderEnabled) {
                    StatsHolder.write(parcel, stream.disorder.getSchema());
                }
            }
            // marshall copies the bytes out, so the returned buffer stays valid after the Parcel
            // is recycled.
            return ByteBuffer.wrap(parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public static void decode(JSONObject rx, StreamStats schemas, ByteBuffer data, int sampleSize) throws JSONException {
        Parcel parcel = Parcel.obtain();
        try {
            // Only the buffer's remaining bytes are unmarshalled, starting at its array offset
            // plus its position. The buffer needs a backing array, because array() throws for a
            // direct buffer.
            parcel.unmarshall(data.array(), data.arrayOffset() + data.position(), data.remaining());
            parcel.setDataPosition(0);
            JSONArray audios = new JSONArray();
            JSONArray videos = new JSONArray();
            JSONArray nets = new JSONArray();
            int count = parcel.readInt();
            for (int i = 0; i < count; i++) {
                // The user key is read only to step past it, so it never appears in the output.
                parcel.readLong();
                // The tests must follow encode's order, because each holder's values start right
                // where the previous holder's end; reading them out of order would misread every
                // later field.
                int flags = parcel.readInt();
                if ((flags & 1) != 0) {
                    audios.put(StatsHolder.readObject(parcel, schemas.audio));
                }
                if ((flags & 2) != 0) {
                    videos.put(StatsHolder.readObject(parcel, schemas.video));
                }
                if ((flags & 4) != 0) {
                    nets.put(StatsHolder.readObject(parcel, schemas.disorder));
                }
            }
            // Every kind adds its whole sample as one inner array, so rx.audio becomes an array of
            // per-sample arrays. Samples with no entry of a kind are skipped, so the nth audio
            // array and the nth video array can come from different samples.
            append(rx, "audio", audios, sampleSize);
            append(rx, "video", videos, sampleSize);
            append(rx, "net", nets, sampleSize);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Creates rx[key] on first use and stops adding once it holds sampleSize arrays; with
     * sampleSize 3 and four samples carrying audio, only the first three are kept. With sampleSize
     * 0 or less, a non-empty sample still creates the key, but the array it leaves is empty.
     */
    private static void append(JSONObject rx, String key, JSONArray sample, int sampleSize) throws JSONException {
        if (sample.length() == 0) {
            return;
        }
        JSONArray samples = rx.optJSONArray(key);
        if (samples == null) {
            samples = new JSONArray();
            rx.put(key, samples);
        }
        if (samples.length() < sampleSize) {
            samples.put(sample);
        }
    }
}
