/*
 * Packs the sent-video values of every simulcast level into one parcel and unpacks them into JSON.
 * encode writes a level count and then each level's fields in schema order; decode reads the count
 * back and one object per level with the TxSummary video schema, so both ends must use a
 * VideoSendStats schema.
 */
package com.netease.nrtc.monitor.statistics.model;

import android.os.Parcel;
import android.util.SparseArray;

import com.netease.nrtc.monitor.statistics.define.VideoSendStats;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.ByteBuffer;

/**
 * One sent video level in the sample being filled; a sample of all levels is decoded into one
 * entry of the report's multi_pub_video array.
 */
public class SimulcastStats extends StatsHolder<VideoSendStats> {
    public SimulcastStats() {
        super(VideoSendStats.class);
    }

    /**
     * SparseArray valueAt walks keys in ascending order, so levels are written lowest key first.
     */
    public static ByteBuffer encode(SparseArray<SimulcastStats> levels) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(levels.size());
            for (int i = 0; i < levels.size(); i++) {
                write(parcel, levels.valueAt(i).getSchema());
            }
            return ByteBuffer.wrap(parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public static void decode(JSONArray out, TxSummary schemas, ByteBuffer data) throws JSONException {
        Parcel parcel = Parcel.obtain();
        try {
            // Reads only the remaining bytes of the backing array, so data must be array-backed;
            // its position is left as it was.
            parcel.unmarshall(data.array(), data.arrayOffset() + data.position(), data.remaining());
            parcel.setDataPosition(0);
            int count = parcel.readInt();
            // An empty sample adds nothing to out, not even an empty array.
            if (count == 0) {
                return;
            }
            JSONArray sample = new JSONArray();
            for (int i = 0; i < count; i++) {
                sample.put(readObject(parcel, schemas.video));
            }
            out.put(sample);
        } finally {
            parcel.recycle();
        }
    }
}
