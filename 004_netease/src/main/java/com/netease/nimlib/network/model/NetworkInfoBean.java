/*
 * Holds one network change as an immutable pair: a type number and the wall-clock ms when the
 * change was made. An instance can be written to a Parcel and read back with its original time. A
 * list of them can be turned into a JSON array for reports.
 */
package com.netease.nimlib.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.report.d.ReportTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Objects;

/**
 * One network change as NetworkChangeRecorder keeps it: the type of the network (the
 * ConnectivityManager type) and when it came. Events carry the recent ones in their context.
 */
public class NetworkInfoBean implements Parcelable {

    /**
     * A ConnectivityManager type as the caller gives it; the constructor does not check it against
     * the known types.
     */
    private final int networkType;
    /**
     * Wall-clock ms from System.currentTimeMillis at construction, or the value restored from a
     * Parcel.
     */
    private final long time;

    public NetworkInfoBean(int networkType) {
        this(networkType, System.currentTimeMillis());
    }

    /**
     * CREATOR uses this so a restored change keeps its original time rather than the moment it was
     * unparcelled.
     */
    private NetworkInfoBean(int networkType, long time) {
        this.networkType = networkType;
        this.time = time;
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * The changes as JSON, {"type": networkType, "time": ms on the clock asked for} each.
     */
    public static JSONArray toJsonArray(boolean isNtpTime, List<NetworkInfoBean> beans) throws JSONException {
        JSONArray array = new JSONArray();
        // An empty list gives an empty array, and the order of the beans is kept.
        for (NetworkInfoBean bean : beans) {
            array.put(new JSONObject().put("type", bean.networkType).put("time", ReportTimeUtils.toClock(isNtpTime, bean.time)));
        }
        return array;
    }

    @Override
    public boolean equals(Object o) {
        // Two changes of the same type made in the same millisecond compare equal; hashCode uses
        // the same two fields.
        return o instanceof NetworkInfoBean && ((NetworkInfoBean) o).networkType == networkType && ((NetworkInfoBean) o).time == time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(networkType, time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as an int, then a long; createFromParcel reads them in this order, so the two
        // must change together.
        dest.writeInt(networkType);
        dest.writeLong(time);
    }

    public static final Creator<NetworkInfoBean> CREATOR = new Creator<NetworkInfoBean>() {
        @Override
        public NetworkInfoBean createFromParcel(Parcel source) {
            return new NetworkInfoBean(source.readInt(), source.readLong());
        }

        @Override
        public NetworkInfoBean[] newArray(int size) {
            return new NetworkInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return "NetworkInfoBean{networkType=" + networkType + ", time=" + time + '}';
    }
}
