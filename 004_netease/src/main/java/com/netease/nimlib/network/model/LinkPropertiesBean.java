/*
 * Keeps a link's properties as one flattened text plus the local time it was taken, so it can
 * cross processes as a Parcelable and go into report JSON; the private constructor rebuilds both
 * fields from a parcel.
 */
package com.netease.nimlib.network.model;

import android.net.LinkProperties;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.report.d.ReportTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Objects;

/**
 * One change of the link's properties as LinkPropertiesRecorder keeps it: the interface, its
 * addresses and DNS servers, and when it came. Events carry the recent ones in their context.
 */
public class LinkPropertiesBean implements Parcelable {

    private final String description;
    private final long time;

    public LinkPropertiesBean(LinkProperties linkProperties) {
        // The interface name, address list and DNS list are joined into a string right away, so
        // later changes to the LinkProperties object do not alter this bean.
        this(linkProperties.getInterfaceName() + " " + linkProperties.getLinkAddresses() + " dns "
                + linkProperties.getDnsServers(), System.currentTimeMillis());
    }

    private LinkPropertiesBean(String description, long time) {
        this.description = description;
        this.time = time;
    }

    /**
     * The changes as JSON, {"link": description, "time": ms on the clock asked for} each.
     */
    public static JSONArray toJsonArray(boolean isNtpTime, List<LinkPropertiesBean> beans) throws JSONException {
        JSONArray array = new JSONArray();
        for (LinkPropertiesBean bean : beans) {
            // The stored milliseconds go to ReportTimeUtils.toClock with the flag; the bean itself
            // keeps only the local clock value.
            array.put(new JSONObject().put("link", bean.description).put("time", ReportTimeUtils.toClock(isNtpTime, bean.time)));
        }
        return array;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both description and time match, so the same link seen at another moment
        // counts as a separate entry; hashCode uses these same two fields.
        return o instanceof LinkPropertiesBean && Objects.equals(((LinkPropertiesBean) o).description, description)
                && ((LinkPropertiesBean) o).time == time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(description, time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the string and then the long, so these writes must stay in that
        // order.
        dest.writeString(description);
        dest.writeLong(time);
    }

    public static final Creator<LinkPropertiesBean> CREATOR = new Creator<LinkPropertiesBean>() {
        @Override
        public LinkPropertiesBean createFromParcel(Parcel source) {
            return new LinkPropertiesBean(source.readString(), source.readLong());
        }

        @Override
        public LinkPropertiesBean[] newArray(int size) {
            return new LinkPropertiesBean[size];
        }
    };

    @Override
    public String toString() {
        return "LinkPropertiesBean{" + description + ", time=" + time + '}';
    }
}
